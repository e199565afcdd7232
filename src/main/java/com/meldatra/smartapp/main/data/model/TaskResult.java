/*
 * Holds a status code read from a JSON reply and shows a matching toast message for it.
 */
package com.meldatra.smartapp.main.data.model;

import android.app.Activity;

import com.meldatra.smartapp.Common;
import com.meldatra.smartapp.R;
import com.meldatra.smartapp.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskResult {
    public int statusCode;

    public void readFromJson(JSONObject json) throws JSONException {
        // getInt throws JSONException when status_code is missing or not numeric, and statusCode
        // then keeps its previous value.
        statusCode = json.getInt("status_code");
    }

    public void handleStatusCode(Activity activity) {
        // Starts from the unknown-error text, and only 200, 101 and 102 replace it. For example,
        // 104 (IO error) still shows the unknown-error text.
        int stringId = R.string.status_code_unknown_error;
        switch (statusCode) {
            case Common.STATUS_CODE_SUCCESS:
                stringId = R.string.status_code_success;
                break;
            case Common.STATUS_CODE_DATA_DISCONNECTED:
                stringId = R.string.status_code_data_disconnected;
                break;
            case Common.STATUS_CODE_CONNECT_ERROR:
                stringId = R.string.status_code_connect_error;
                break;
        }
        Utils.showToast(activity.getApplicationContext(), stringId);
    }
}
