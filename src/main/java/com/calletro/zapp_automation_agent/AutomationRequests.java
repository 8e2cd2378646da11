/*
 * Handlers for JSON-RPC automation requests, plus a Gson deserializer that turns the method name
 * string into a MethodType. Handlers write their answer into a Jackson JsonGenerator supplied by
 * the caller. The generator must be inside an open object, because EnumerateElements starts by
 * writing a field name. EnumerateElements finds the content view of the unpaused activity by
 * reflecting into the framework's ActivityThread. It then walks the visible view tree depth first
 * and writes one JSON object per text, edit text or image view into an "elements" array.
 */
package com.calletro.zapp_automation_agent;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.util.APLogger;
import com.calletro.zapp_automation_agent.modal.JsonRpcObject;
import com.fasterxml.jackson.core.JsonGenerator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Map;

public class AutomationRequests {

    private final static String TAG = AutomationRequests.class.getSimpleName();

    /**
     * Automation Request Handler Interface
     */
    public interface AutomationRequestHandler {

        /**
         * Results are streamed into the generator instead of being returned; any exception
         * propagates to the caller.
         */
        void executeWithParams(Object requestParams, JsonGenerator jsonGenerator) throws Exception;
    }

    /**
     * Method Type deserializer, deserializes the
     * automation method type from a JSON string
     */
    public static class MethodTypeDeserializer implements JsonDeserializer<JsonRpcObject.MethodType> {
        @Override
        public JsonRpcObject.MethodType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return parseMethodType(json, typeOfT, context);
        }

        public JsonRpcObject.MethodType parseMethodType(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // valueOf matches the exact, case-sensitive constant name. An unknown name throws
            // IllegalArgumentException, not JsonParseException.
            return JsonRpcObject.MethodType.valueOf(json.getAsString());
        }
    }

    /**
     * Enumerate Elements Request Impl
     */
    public static final class EnumerateElements implements AutomationRequestHandler {

        @Override
        public void executeWithParams(Object requestParams, JsonGenerator jsonGenerator) throws Exception {
            APLogger.info(TAG, JsonRpcObject.MethodType.enumerateElements + " automation method requested");
            jsonGenerator.writeFieldName("elements");

            jsonGenerator.writeStartArray(); // array
            // If no unpaused activity is found, the view is null and the output is just
            // "elements": [].
            enumerateViews(jsonGenerator, findCurrentActivityView());
            jsonGenerator.writeEndArray(); // array closed
        }

        private void enumerateViews(JsonGenerator jsonGenerator, View aView) throws Exception {

            // isViewOnScreen returns false for null, so this also covers a null view. An invisible
            // or partly off-screen view prunes its whole subtree, including any children that are
            // on screen.
            final boolean isVisible = AutomationViewUtils.isViewOnScreen(aView);
            if (jsonGenerator == null ||  aView == null || !isVisible) {
                return;
            }

            // An AutomationView may report its own elements and stop the enumeration
            if (aView instanceof AutomationView) {
                // On a false return the children are still not walked, because the ViewGroup
                // branch is skipped. The view then falls through to addViewDetails like any other
                // view.
                if (((AutomationView) aView).enumerateElements(jsonGenerator)) {
                    return;
                }
            } else if (aView instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) aView;
                final int childrenCount = group.getChildCount();
                // Children are written before their parent, so a container's own entry, if it has
                // one, follows its descendants' entries.
                for (int i = 0; i < childrenCount; ++i) {
                    enumerateViews(jsonGenerator, group.getChildAt(i));
                }
            }

            // Only write errors are caught here; a failed entry is logged and the walk continues
            // with the siblings.
            try {
                addViewDetails(jsonGenerator, aView); // Add the classes we can handle here
            } catch (IOException e) {
                APLogger.error(TAG, "Failed reporting base element", e);
            }
        }

        /**
         * Add View details to JSON using {@link JsonGenerator}
         */
        private void addViewDetails(JsonGenerator jsonGenerator, View view) throws IOException {

            // EditText extends TextView, so it is excluded here to get its own name. A Button,
            // being a TextView, is reported as "text_view". Views outside these three families
            // write nothing.
            if (view instanceof TextView && !(view instanceof EditText)) {
                TextView tv = (TextView) view;
                AutomationViewUtils.addGenericViewWithName(jsonGenerator, tv, "text_view", tv.getText().toString());
            } else if (view instanceof EditText) {
                EditText ev = (EditText) view;
                AutomationViewUtils.addGenericViewWithName(jsonGenerator, ev, "edit_text_view", ev.getText().toString());
            } else if (view instanceof ImageView) {
                ImageView iv = (ImageView) view;
                AutomationViewUtils.addGenericViewWithName(jsonGenerator, iv, "image_view", "none");
            }
        }

        /**
         * Reaches the hidden ActivityThread through reflection: it reads the private activity map,
         * then each record's paused flag and activity field. It returns the content view of the
         * first record, in map iteration order, that is not paused. If a field is missing, the
         * reflection call throws, and the exception leaves executeWithParams.
         */
        private final View findCurrentActivityView() throws Exception {

            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass
                    .getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass
                    .getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            if (activities == null)
                return null;

            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass
                            .getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);

                    // The content frame holds only what the activity set as its content, so the
                    // action bar and other decor views are not enumerated.
                    return activity.findViewById(android.R.id.content);
                }
            }

            return null;
        }

        /**
         * Interface to be implemented by Views
         * you want to modify the response
         */
        public static interface AutomationView {

            /**
             * Automation request reports elements of activity
             * using 'jsonGenerator' object.
             *
             * @return boolean - true if class should stop
             * enumeration
             */
            boolean enumerateElements(JsonGenerator jsonGenerator);
        }

    }
}
