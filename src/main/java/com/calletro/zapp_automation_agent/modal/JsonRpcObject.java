/*
 * Holds the JSON-RPC protocol version constant and an enum of recognised method types.
 */
package com.calletro.zapp_automation_agent.modal;

 public  final class JsonRpcObject{

    public static final String JSON_RPC_VERSION = "2.0";

    public enum  MethodType {
        unknown,
        enumerateElements,
        deviceInfo
    }

   }
