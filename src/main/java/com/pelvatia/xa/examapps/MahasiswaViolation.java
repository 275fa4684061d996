/*
 * Lets staff record a student's exam violation by choosing a course, a violation type and a
 * responsible person, then posting the record to a server. The student arrives as a serialized
 * extra, and its fields fill the read-only labels. They also shape the course query and the
 * upload. onCreate starts three independent JSON list requests, and each response fills a name
 * list and a code list that share indexes. It then attaches that list's adapter to its spinner.
 * The upload button reads the three spinner positions and the UTS/UAS radio choice, posts them as
 * a form, and on success returns RESULT_OK to the caller.
 */
package com.pelvatia.xa.examapps;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvatia.xa.examapps.objek.AppController;
import com.pelvatia.xa.examapps.objek.Mahasiswa;
import com.pelvatia.xa.examapps.objek.Payload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MahasiswaViolation extends AppCompatActivity implements View.OnClickListener {
    /**
     * Deserialized from the "mahasiswa" extra; onCreate and getParams read it without a null
     * check, so the caller must supply it.
     */
    Mahasiswa student;
    private Payload staff;

    private TextView nimText, namaText, pkText, smstText, kelasText;
    private EditText keteranganEditText;
    private Button uploadButton;
    /**
     * Each adapter wraps one display list and is attached to its spinner only after that list's
     * response arrives.
     */
    ArrayAdapter<String> mkAdapter, violationAdapter, pjAdapter;
    /**
     * Lists come in name/code pairs filled together per JSON row: namaMkList/kodeMkList,
     * keteranganList/kodeThList, namaPjList/kodePjList. getParams looks up codes by spinner
     * position, so each pair must stay index-aligned.
     */
    ArrayList<String> namaMkList, kodeMkList, keteranganList, kodeThList, namaPjList, kodePjList;
    Spinner mkSpinner, violationSpinner, pjSpinner;

    private RadioGroup semesterGroup;
    /**
     * Sent as jenis_semester; starts as "UTS" in onCreate whatever the radio group shows, and
     * changes only when the checked radio button changes.
     */
    String semesterType;
    /**
     * One builder is reused for every result dialog, so each use resets the title and positive
     * button before create().
     */
    AlertDialog.Builder alertBuilder;
    /**
     * Result of the last upload: the server's "code", or 0 when the reply is not JSON with an
     * integer "code".
     */
    int statusCode;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home arrow has an action; every item still reports as handled by
        // returning true.
        int id = item.getItemId();

        if(id == android.R.id.home){
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onClick(View button){
        if(button.getId() == R.id.btn_upload){
            // A spinner with no adapter yet, or an empty list, reports position -1, so this blocks
            // uploading before all three lists have loaded or when one came back empty.
            if (mkSpinner.getSelectedItemPosition() < 0 || violationSpinner.getSelectedItemPosition() < 0
                    || pjSpinner.getSelectedItemPosition() < 0) {
                Toast.makeText(this, "Data Tidak Ditemukan", Toast.LENGTH_SHORT).show();
                return;
            }
            // Volley delivers the reply on the main thread, which is why the dialog can be shown
            // directly from the callback.
            StringRequest postVio = new StringRequest(Request.Method.POST, "https://campus.example/php/sv_apps/php_0.9.9/pelvatia/updateUjianHadirT.php",
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object o) {
                            String response = (String) o;
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                statusCode = jsonObject.getInt("code");
                            } catch (JSONException e){
                                e.printStackTrace();
                                statusCode = 0;
                            }

                            // Only code 1 counts as success; a different code, bad JSON or a
                            // missing field all show the failure dialog.
                            if(statusCode == 1){
                                alertBuilder.setTitle("Sukses Upload Data !");
                                alertBuilder.setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The OK button returns a tagged RESULT_OK intent to
                                                // the caller and closes this screen, so the dialog
                                                // is the only path out after a successful upload.
                                                MahasiswaViolation act = MahasiswaViolation.this;
                                                Intent intent = new Intent();
                                                intent.putExtra("activity","MahasiswaViolationBack");
                                                act.setResult(RESULT_OK,intent);
                                                act.finish();
                                            }
                                        });
                                alertBuilder.create().show();
                            } else {
                                alertBuilder.setTitle("Gagal Upload Data !");
                                alertBuilder.setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // On a failed server reply the dialog just closes
                                                // and the form stays filled, so the user can retry.
                                                dialog.cancel();
                                            }
                                        });
                                alertBuilder.create().show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            alertBuilder.setTitle("Gagal Upload Data !");
                            // A null listener means OK only dismisses the dialog; this path covers
                            // network errors and non-2xx responses.
                            alertBuilder.setCancelable(false).setPositiveButton("Ok", null);
                            alertBuilder.create().show();
                        }
                    }
            ) {
                // Form parameters sent with the upload request
                @Override
                public Map<String, String> getParams() {
                    // Volley calls this when it builds the request body, so the spinner positions
                    // are read then, not at the moment of the tap.
                    Map<String, String> paramsV = new HashMap<>();
                    paramsV.put("nim", student.nim);
                    // Sends the violation's display text, not its code from kodeThList.
                    paramsV.put("ket", violationSpinner.getSelectedItem().toString());
                    // The selected name's position picks the matching code, e.g. position 2 in
                    // namaPjList sends kodePjList.get(2).
                    paramsV.put("pj", kodePjList.get(pjSpinner.getSelectedItemPosition()));
                    paramsV.put("status", "T");
                    paramsV.put("kode_pk", student.kodePk);
                    paramsV.put("semester", Integer.toString(student.semester));
                    paramsV.put("kode_mk", kodeMkList.get(mkSpinner.getSelectedItemPosition()));
                    paramsV.put("jenis_semester", semesterType);
                    paramsV.put("kelompok", student.kelompok);
                    // Only the first character of the class label is sent, e.g. kelas "B2" gives
                    // kelas_pararel "B".
                    paramsV.put("kelas_pararel", Character.toString(student.kelas.charAt(0)));
                    return paramsV;
                }
            };

            AppController.getInstance().addToRequestQueue(postVio);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mahasiswa_violation);

        Intent intent = getIntent();
        // The "pegawai" extra is stored as staff but none of the shown requests use it.
        student = (Mahasiswa) intent.getSerializableExtra("mahasiswa");
        staff = (Payload) intent.getSerializableExtra("pegawai");

        semesterType = "UTS";
        semesterGroup = (RadioGroup) findViewById(R.id.rd_smst);
        // The builder is tied to this activity's context, so the dialogs belong to this screen.
        alertBuilder = new AlertDialog.Builder(this);

        uploadButton = (Button) findViewById(R.id.btn_upload);
        uploadButton.setOnClickListener(this);

        kelasText = (TextView) findViewById(R.id.txt_kelas);
        nimText = (TextView) findViewById(R.id.txt_nim);
        namaText = (TextView) findViewById(R.id.txt_nama);
        pkText = (TextView) findViewById(R.id.txt_pk);
        smstText = (TextView) findViewById(R.id.txt_smst);
        keteranganEditText = (EditText) findViewById(R.id.txt_keterangan);

        namaText.setText(student.nama);
        nimText.setText(student.nim);
        pkText.setText(student.namaPk);
        smstText.setText(Integer.toString(student.semester));
        kelasText.setText(student.kelas);

        namaMkList = new ArrayList<>();
        kodeMkList = new ArrayList<>();
        keteranganList = new ArrayList<>();
        kodeThList = new ArrayList<>();
        namaPjList = new ArrayList<>();
        kodePjList = new ArrayList<>();

        // Adapters are built over the live lists, so rows the responses add later appear once
        // setAdapter is called.
        mkAdapter = new ArrayAdapter<>(this, R.layout.spinner_text_item, namaMkList);
        mkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mkSpinner = (Spinner) findViewById(R.id.spin_mk);

        violationAdapter = new ArrayAdapter<>(this, R.layout.spinner_text_item, keteranganList);
        violationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        violationSpinner = (Spinner) findViewById(R.id.spin_pelanggaran);

        pjAdapter = new ArrayAdapter<>(this, R.layout.spinner_text_item, namaPjList);
        pjAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pjSpinner = (Spinner) findViewById(R.id.spin_pj);

        JsonArrayRequest listMkRequest;
        // The course list is filtered by the student's semester and study program, both sent as
        // query parameters, e.g. ?semester=3&kode_pk=TI.
        listMkRequest = new JsonArrayRequest("https://campus.example/php/sv_apps/php_0.9.9/pelvatia/liatMk.php" + "?semester=" + student.semester +
                "&kode_pk=" + student.kodePk, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                JSONArray response = (JSONArray) o;
                // Only this response clears its lists first; the other two lists only append.
                kodeMkList.clear();
                namaMkList.clear();

                // A row missing either field is logged and skipped; if "kode_mk" is the field
                // missing, the name added just before it stays without a matching code.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        namaMkList.add(object.getString("nama_mk"));
                        kodeMkList.add(object.getString("kode_mk"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Setting the adapter here rather than in onCreate keeps the spinner at position
                // -1 until data exists, which the upload guard relies on.
                mkSpinner.setAdapter(mkAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MahasiswaViolation.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
            }
        }
        );
        AppController.getInstance().addToRequestQueue(listMkRequest);

        // Violation types are fetched unfiltered; each row gives a display text and a code.
        JsonArrayRequest listVioRequest = new JsonArrayRequest("https://campus.example/php/sv_apps/php_0.9.9/pelvatia/liatPelanggaran.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        JSONArray response = (JSONArray) o;

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject object = response.getJSONObject(i);
                                keteranganList.add(object.getString("keterangan"));
                                kodeThList.add(object.getString("kode_th"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The three requests can finish in any order; each one attaches only its
                        // own adapter.
                        violationSpinner.setAdapter(violationAdapter);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MahasiswaViolation.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
                    }
                }
        );
        AppController.getInstance().addToRequestQueue(listVioRequest);

        // Responsible persons are fetched unfiltered; the name is displayed, and the code at the
        // same index is what gets uploaded.
        JsonArrayRequest listPJRequest = new JsonArrayRequest("https://campus.example/php/sv_apps/php_0.9.9/pelvatia/ambilDaftarPj.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        JSONArray response = (JSONArray) o;

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject object = response.getJSONObject(i);
                                namaPjList.add(object.getString("nama_pj"));
                                kodePjList.add(object.getString("kode_pj"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        pjSpinner.setAdapter(pjAdapter);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MahasiswaViolation.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
                    }
                }
        );
        AppController.getInstance().addToRequestQueue(listPJRequest);

        semesterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = semesterGroup.findViewById(checkedId);
                // The position among the group's children is used rather than the view id, so the
                // first radio child means UTS and the second UAS.
                int rdSmst = semesterGroup.indexOfChild(radioButton);
                // Any other index leaves semesterType unchanged.
                switch (rdSmst){
                    case 0:
                        semesterType = "UTS";
                        break;
                    case 1:
                        semesterType = "UAS";
                        break;
                }
            }

        });
    }

    /**
     * This override and the destroy and stop overrides below only call through to the base class;
     * the activity has no teardown of its own.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
