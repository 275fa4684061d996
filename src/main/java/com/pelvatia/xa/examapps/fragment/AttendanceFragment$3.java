package com.pelvatia.xa.examapps.fragment;

import com.a.a.n;

import org.json.JSONException;
import org.json.JSONObject;

public final class AttendanceFragment$3 implements n.b {
    final AttendanceFragment fragment;

    public AttendanceFragment$3(AttendanceFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public final void a(Object obj) {
        String s = (String) obj;
        try {
            new JSONObject(s);
            fragment.uploadSuccess = 1;
            return;
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
        fragment.uploadSuccess = 0;
    }
}
