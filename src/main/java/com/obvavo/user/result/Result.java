/*
 * Plain carrier of a result code, message and data string, which can be serialised as a JSON
 * object.
 */
package com.obvavo.user.result;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {
    public int code;
    public String msg;
    public String data;

    public Result(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public String toJson() {
        try {
            // A null data is written as JSON null, so the "data" key always appears. The fallback
            // "{}" covers JSONException.
            return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? JSONObject.NULL : data).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
