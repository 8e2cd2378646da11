/*
 * Converts objects to and from JSON through one shared Gson instance, and to and from byte arrays
 * through standard Java object streams. getGson builds that instance lazily on first use by
 * running the registration chain. The subclass method first calls registerSerializationAdapters
 * here, which registers interface, player, enum and Uri adapters and a subtype factory for feed
 * entries, and then adds its own adapter. Every fromJson, toJson and toJsonNode call goes through
 * getGson, so a registration made after the first call does not reach the cached instance.
 */
package com.calletro.util.serialization;

import android.net.Uri;

import com.calletro.activities.base.interfaces.APBaseActivityLifeCycleListenerI;
import com.calletro.app.BannersConfigurationI;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.atom.parser.AtomFeedParser;
import com.calletro.model.interfaces.Collectable;
import com.calletro.player.BasePlayerConfiguration;
import com.calletro.util.UrlScheme.UrlSchemeAtomHandlerI;
import com.calletro.util.UrlScheme.UrlSchemePolicyI;
import com.calletro.util.epg.ProgramReminderDialogConfigurationI;
import com.calletro.util.epg.ProgramReminderHandlerI;
import com.calletro.util.push.PushEventsHandlerI;
import com.calletro.util.serialization.adapters.AtomTypeAdapter;
import com.calletro.util.serialization.adapters.UriAdapter;
import com.calletro.util.ui.banner.APCustomBannerViewFactoryI;
import com.calletro.zapp_automation_agent.AutomationRequests;
import com.calletro.zapp_automation_agent.modal.JsonRpcObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;

/**
 *
 * Utility class that comprises of the ability of converting Json to optional classes and vise-versa.
 *
 *
 */
public class SerializationUtilsCommon {

    /**
     * Cached result of getGson; null until the first JSON call, then reused by every later call.
     */
    private static Gson gson = null;

    /**
     * Method that registers the type adapters and adapter factories used for (de)serialization.
     *
     * @param gsonBuilder the GsonBuilder used to create the gson instance.
     * @return a reference to the built gson configuration
     */
    public static GsonBuilder registerSerializationAdapters(GsonBuilder gsonBuilder) {

        ///Plugins
        gsonBuilder.registerTypeAdapter(UrlSchemePolicyI.class, new InterfaceAdapter<UrlSchemePolicyI>());
        gsonBuilder.registerTypeAdapter(APCustomBannerViewFactoryI.class,new InterfaceAdapter<APCustomBannerViewFactoryI>());
        gsonBuilder.registerTypeAdapter(APBaseActivityLifeCycleListenerI.class,new InterfaceAdapter<APBaseActivityLifeCycleListenerI>());
        gsonBuilder.registerTypeAdapter(PushEventsHandlerI.class,new InterfaceAdapter<PushEventsHandlerI>());
        gsonBuilder.registerTypeAdapter(ProgramReminderHandlerI.class,new InterfaceAdapter<ProgramReminderHandlerI>());
        gsonBuilder.registerTypeAdapter(ProgramReminderDialogConfigurationI.class,new InterfaceAdapter<ProgramReminderDialogConfigurationI>());
        gsonBuilder.registerTypeAdapter(BannersConfigurationI.class,new InterfaceAdapter<BannersConfigurationI>());

        ///Core
        gsonBuilder.registerTypeAdapter(AtomFeedParser.class, new InterfaceAdapter<AtomFeedParser>());
        // Registering the broad Serializable type sends fields declared with it through
        // InterfaceAdapter, like the plugin interfaces above.
        gsonBuilder.registerTypeAdapter(Serializable.class, new InterfaceAdapter<Serializable>());
        gsonBuilder.registerTypeAdapter(Collectable.class, new InterfaceAdapter<Collectable>());

        ///Handlers
        gsonBuilder.registerTypeAdapter(UrlSchemeAtomHandlerI.class, new InterfaceAdapter<UrlSchemeAtomHandlerI>());

        ///Player
        BasePlayerConfiguration.registerSerializationAdapters(gsonBuilder);

        ///Types
        gsonBuilder.registerTypeAdapter(APAtomEntry.Type.class, new AtomTypeAdapter())
                .registerTypeAdapter(Uri.class, new UriAdapter())
                .registerTypeAdapter(JsonRpcObject.MethodType.class, new AutomationRequests.MethodTypeDeserializer())
        ;

        // Lets a value declared as APAtomEntry be handled by this factory, with APAtomFeed
        // registered under the label feed as one of its subtypes.
        gsonBuilder.registerTypeAdapterFactory(
                APFeedRuntimeTypeAdapterFactory.of(APAtomEntry.class)
                        .registerSubtype(APAtomFeed.class, "feed"));

        // Returns the same builder that was passed in, so callers such as the subclass can chain
        // more registrations onto it.
        return gsonBuilder;
    }

    /**
     * Method that will convert the given objects to the byte array
     *
     * @param object the given object.
     * @return byte array that represents the given object
     * @throws IOException
     */
    public static byte[] javaSerialize(Object object) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objStream = new ObjectOutputStream(byteArrayOutputStream);
        objStream.writeObject(object);
        // Closing flushes the object stream's buffered data into the byte stream; reading the
        // bytes before this could yield an incomplete stream.
        objStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Method that will convert byte array to object
     *
     * @param byteArray to deserialized
     * @return Object deserialized.
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Object javaDeserialize(byte[] byteArray) throws IOException, ClassNotFoundException {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        // Reads only the first object in the array, which the caller must cast; a class not on the
        // classpath raises ClassNotFoundException.
        Object object = objectInputStream.readObject();
        objectInputStream.close();
        return object;
    }

    /**
     * Class overload for plain types; the Type overload below serves generic types such as a
     * TypeToken's type, which a Class cannot carry.
     */
    public static <T> T fromJson(String jsonStr, Class<T> typee) throws JsonSyntaxException {
        return getGson().fromJson(jsonStr,
                typee);
    }

    public static <T> T fromJson(String jsonStr, Type typee) throws JsonSyntaxException {
        return getGson().fromJson(jsonStr,
                typee);
    }


    public static String toJson(Object obj) {
        return getGson().toJson(obj);
    }

    /**
     * Passing typeOfSrc makes Gson serialize by the declared type, generic parameters included,
     * instead of the runtime class of obj.
     */
    public static String toJson(Object obj, Type typeOfSrc) {
        return getGson().toJson(obj, typeOfSrc);
    }

    public static String toJsonNode(Object obj, String nodeToExtract) {
        String result;
        JsonElement jsonElement = getGson().toJsonTree(obj);

        // The tree must be a JSON object: a null obj, or one that serializes to an array or
        // primitive, makes getAsJsonObject throw IllegalStateException. Example: for
        // {"a":1,"b":{"c":2}}, node b gives {"c":2}, while a missing node x falls back to the
        // whole object's JSON.
        if (jsonElement.getAsJsonObject().has(nodeToExtract)) {
            // A string node keeps its JSON quotes here, since toString emits JSON text rather than
            // the raw value.
            result = jsonElement.getAsJsonObject().get(nodeToExtract).toString();
        } else {
            result = jsonElement.toString();
        }

        return result;
    }


    private static Gson getGson() {
        // Built on the first call only; each later call returns the cached instance unchanged.
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // SerializationUtils' registration, which adds its own adapters to these.
            SerializationUtils.registerSerializationAdapters(gsonBuilder);
            gson = gsonBuilder.create();
        }

        return gson;
    }


}//end of class
