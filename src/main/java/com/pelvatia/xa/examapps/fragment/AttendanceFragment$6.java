package com.pelvatia.xa.examapps.fragment;

import com.a.a.n;

import org.json.JSONException;
import org.json.JSONObject;

final class AttendanceFragment$6 implements n.b {
    final AttendanceFragment fragment;

    AttendanceFragment$6(AttendanceFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public final void a(Object obj) {
        String apiMessage = (String) obj;

        StringBuilder stringbuild2 = new StringBuilder("Server Api T : ");
        stringbuild2.append(apiMessage.toString());

        try {
            new JSONObject(apiMessage);
        } catch (JSONException jsonerror) {
            jsonerror.printStackTrace();
            fragment.uploadSuccess = 0;
            return;
        }
        fragment.uploadSuccess = 1;
    }
}
