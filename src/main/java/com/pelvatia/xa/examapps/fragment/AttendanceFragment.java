/*
 * Shows the students collected for one exam schedule in a RecyclerView and reports the exam's
 * attendance to a web service through Volley. students is shared with a StudentAdapter, and
 * addStudent grows it without duplicate nim values. The request classes read kodeJadwal and status
 * from the fragment when Volley builds their POST bodies. The listener classes write 1 or 0 into
 * uploadSuccess, which postUploadAction reads to choose a success or failure dialog. onCreateView
 * must run before addStudent or any upload, because it creates the list, adapter and dialogs.
 */
package com.pelvatia.xa.examapps.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvatia.xa.examapps.AbsenUjianMhs;
import com.pelvatia.xa.examapps.R;
import com.pelvatia.xa.examapps.adapter.StudentAdapter;
import com.pelvatia.xa.examapps.objek.AppController;
import com.pelvatia.xa.examapps.objek.Mahasiswa;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AttendanceFragment extends Fragment {
    public List<Mahasiswa> students;
    public RecyclerView.Adapter adapter;
    public ProgressDialog progressDialog;
    public AlertDialog.Builder alertDialog;
    public String kodeJadwal, keterangan, status;
    int uploadSuccess; // 0 kalau error, 1 kalau sukses
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_absen_ujian, container, false);
        // Starts as success, so the flag reads 1 until some listener records a failure.
        uploadSuccess = 1;

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerviewTemp);
        progressDialog = new ProgressDialog(getActivity());

        alertDialog = new AlertDialog.Builder(getActivity());

        // The adapter gets this same list object, so adding to it and notifying is how rows
        // appear.
        students = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new StudentAdapter(getContext(), students);
        recyclerView.setAdapter(adapter);

        return v;
    }

    /**
     * Adds a student unless one with the same nim, compared ignoring case, is already listed; a
     * duplicate returns early without a redraw. The scan is linear, so each call costs one
     * comparison per student already held.
     */
    public final void addStudent(Mahasiswa student) {
        // check if the student data is available
        for (int i = 0; i < students.size(); i++) {
            if (students.get(i).nim.equalsIgnoreCase(student.nim)) {
                return;
            }
        }

        students.add(student);
        // Redraws every row, because the adapter is not told which position changed.
        adapter.notifyDataSetChanged();
    }

    public final class OnSuccess implements DialogInterface.OnClickListener {
        final AbsenUjianMhs activity;
        final AttendanceFragment fragment = AttendanceFragment.this;

        public OnSuccess(AbsenUjianMhs absenujianmhs) {
            activity = absenujianmhs;
        }

        @Override
        public final void onClick(DialogInterface dialoginterface, int i) {
            activity.finishWithResult();
        }
    }

    /**
     * Queues the updateDataTA request, closes the progress dialog and shows a result dialog built
     * on the fragment's shared builder.
     */
    public final class postUploadAction implements Runnable {
        final AbsenUjianMhs activity;
        final AttendanceFragment fragment = AttendanceFragment.this;

        public postUploadAction(AbsenUjianMhs absenujianmhs) {
            activity = absenujianmhs;
        }

        @Override
        public final void run() {
            StringRequest request = new updateDataTA(
                    "https://exam.example/php/sv_apps/php_0.9.9/pelvatia/updateUjianHadirTA.php",
                    new ResultTA(), new ResultTAError());
            AppController.getInstance().addToRequestQueue(request);
            fragment.progressDialog.dismiss();
            // Volley only queues the request above, and its listeners write uploadSuccess when the
            // response is delivered, so this check reads the value already stored at the time run
            // is called.
            if (fragment.uploadSuccess == 1) {
                fragment.alertDialog.setTitle("Sukses Upload Data !");
                // The success dialog cannot be dismissed by back or an outside touch; its Ok
                // button ends the activity through finishWithResult.
                fragment.alertDialog.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialoginterface, int i) {
                        activity.finishWithResult();
                    }

                });
            } else {
                fragment.alertDialog.setTitle("Gagal Upload Data !");
                // The failure dialog gets only a title and can be cancelled, leaving the user on
                // this screen.
                fragment.alertDialog.setCancelable(true);
            }
            fragment.alertDialog.create().show();
        }
    }

    /**
     * Treats any body that parses as a JSON object as success and anything else as failure; the
     * fields of the object are not read.
     */
    public final class ResultOK implements Response.Listener {
        final AttendanceFragment fragment = AttendanceFragment.this;

        public ResultOK() {
        }

        @Override
        public final void onResponse(Object obj) {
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

    public final class ResultError implements Response.ErrorListener {
        final AttendanceFragment fragment = AttendanceFragment.this;

        public ResultError() {
        }

        @Override
        public final void onErrorResponse(VolleyError s) {
            fragment.uploadSuccess = 0;
        }
    }

    /**
     * POST request for one student's attendance. Volley calls getParams when the body is built, so
     * kodeJadwal and status must be set on the fragment by then; ket is always sent empty.
     */
    public final class updateData extends StringRequest {
        final AttendanceFragment fragment = AttendanceFragment.this;
        final Mahasiswa student;

        public updateData(String s, Response.Listener listener, Response.ErrorListener errorListener, Mahasiswa mahasiswa) {
            super(Request.Method.POST, s, listener, errorListener);
            student = mahasiswa;
        }

        @Override
        public final Map<String, String> getParams() {
            Map<String, String> hashmap = new HashMap<>();
            hashmap.put("nim", student.nim);
            hashmap.put("kode_jadwal", fragment.kodeJadwal);
            hashmap.put("status", fragment.status);
            hashmap.put("ket", "");
            return hashmap;
        }
    }

    /**
     * Same rule as ResultOK for the schedule-level upload: a parseable JSON object gives 1, and a
     * parse failure gives 0 and returns before the success line.
     */
    final class ResultTA implements Response.Listener {
        final AttendanceFragment fragment = AttendanceFragment.this;

        ResultTA() {
        }

        @Override
        public final void onResponse(Object obj) {
            String apiMessage = (String) obj;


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

    final class ResultTAError implements Response.ErrorListener {
        final AttendanceFragment fragment = AttendanceFragment.this;

        ResultTAError() {
        }

        @Override
        public final void onErrorResponse(VolleyError error) {
            fragment.uploadSuccess = 0;
        }
    }

    /**
     * POST request whose body holds only kode_jadwal, read from the fragment when Volley asks for
     * the parameters.
     */
    final class updateDataTA extends StringRequest {
        final AttendanceFragment fragment = AttendanceFragment.this;

        updateDataTA(String s, Response.Listener listener, Response.ErrorListener errorListener) {
            super(Request.Method.POST, s, listener, errorListener);
        }

        @Override
        public final Map<String, String> getParams() {
            Map<String, String> hashmap = new HashMap<>();
            hashmap.put("kode_jadwal", fragment.kodeJadwal);
            return hashmap;
        }
    }
}
