package com.calletro.zapp_automation_agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calletro.util.APLogger;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.zapp_automation_agent.modal.JsonRpcObject;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.google.gson.JsonObject;

import java.io.StringWriter;

/**
 * The automation agent's entry on a device: an ordered broadcast carrying a JSON-RPC 2.0 request in its "request"
 * extra, e.g. {@code adb shell am broadcast -a com.calletro.automation.REQUEST --es request
 * '{"jsonrpc":"2.0","method":"enumerateElements","id":1}'}, answered with the JSON-RPC response as the broadcast's
 * result data. The manifest lets only senders holding DUMP (the adb shell) reach it.
 */
public class AutomationAgentReceiver extends BroadcastReceiver {

    public static final String REQUEST_EXTRA = "request";
    private static final String TAG = AutomationAgentReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        JsonObject response = new JsonObject();
        response.addProperty("jsonrpc", JsonRpcObject.JSON_RPC_VERSION);
        response.add("error", error(-32700, "Parse error"));
        try {
            JsonObject request = SerializationUtils.fromJson(intent.getStringExtra(REQUEST_EXTRA), JsonObject.class);
            response.add("id", request.get("id"));
            response.add("error", error(-32601, "Method not found"));
            // An unknown method name fails in the MethodType deserializer and stays "Method not found".
            JsonRpcObject.MethodType method = SerializationUtils.fromJson(String.valueOf(request.get("method")), JsonRpcObject.MethodType.class);
            if (method == JsonRpcObject.MethodType.enumerateElements) {
                response.add("error", error(-32603, "Internal error"));
                StringWriter result = new StringWriter();
                JsonGenerator json = new JsonFactory().createGenerator(result);
                json.writeStartObject();
                new AutomationRequests.EnumerateElements().executeWithParams(request.get("params"), json);
                json.writeEndObject();
                json.close();
                response.remove("error");
                response.add("result", SerializationUtils.fromJson(result.toString(), JsonObject.class));
            }
        } catch (Exception e) {
            APLogger.error(TAG, "automation request failed", e);
        }
        setResultData(SerializationUtils.toJson(response));
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        return error;
    }
}
