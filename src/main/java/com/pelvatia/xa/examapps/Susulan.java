/*
 * Shows one student's details and lets the user act on two server-loaded schedule lists: send a
 * reason for a selected entry of the first list, or mark a selected entry of the second list as
 * attended. onCreate reads the student from the launching Intent and fills the header text views.
 * It then fills the reason spinner with fixed values and fires two GET requests keyed by the
 * student's nim, each refilling a pair of parallel name and code lists behind a spinner. onClick
 * turns the selected spinner position into a schedule code and POSTs it. A server code of 1 opens
 * a dialog whose OK button returns RESULT_OK to the caller.
 */
package com.pelvatia.xa.examapps;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class Susulan extends AppCompatActivity implements View.OnClickListener{
    private Button uploadButton, absenceButton;
    /**
     * Each name list is the spinner's display text, and the code list at the same index holds the
     * value sent to the server, so a spinner position indexes both.
     */
    ArrayList<String> mkNames;
    ArrayList<String> mkCodes;
    ArrayList<String> absenceCodes;
    ArrayList<String> absenceNames;
    private ArrayList<String> reasonItems;
    /**
     * Shared by both buttons and read later inside getParams, so the request body carries the code
     * from the most recent click.
     */
    String kodeJadwal;
    /**
     * Set from each POST response and forced to 0 when the reply is not valid JSON, which routes
     * the result to the failure dialog.
     */
    int responseCode;
    String responseMessage;
    /**
     * One builder reused for every result dialog, so each response sets both the title and the
     * positive button again before create().
     */
    AlertDialog.Builder dialogBuilder;
    Mahasiswa mahasiswa;
    ArrayAdapter<String> mkAdapter, absenceAdapter;
    private ArrayAdapter<String> reasonAdapter;
    private TextView nimView, namaView, kelasView;
    private Payload pegawai;
    Spinner mkSpinner, spinnerAbsence, reasonSpinner;
    ProgressDialog progressDialog;
    /**
     * Called only from the OK button of a success dialog, so the caller gets RESULT_OK with the
     * marker extra and can tell this screen finished after a successful update.
     */
    public final void finishWithResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("activity", "MahasiswaSusulanBack");
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_upload) {
            // Spinner reports -1 when it has no adapter or no items, for example before the list
            // request has answered or when the server returned an empty array, so get() would fail
            // without this check.
            if (mkSpinner.getSelectedItemPosition() < 0) {
                Toast.makeText(this, "Data Tidak Ditemukan", Toast.LENGTH_SHORT).show();
                return;
            }
            kodeJadwal = mkCodes.get(mkSpinner.getSelectedItemPosition());
            // Volley sends the map from getParams below as a form-encoded POST body, so the
            // trailing query marker in the URL carries no data.
            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, 
                    "https://exam-server.example/php/sv_apps/php_0.9.9/pelvatia/tambahUserSusulan.php?",
                    new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The reply is expected as an object with an int "code" and a string
                        // "message"; a missing key or non-JSON text lands in the catch.
                        JSONObject mainObject = new JSONObject(response);
                        responseCode = mainObject.getInt("code");
                        responseMessage = mainObject.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        responseCode = 0;
                    }
                    if(responseCode == 1) {
                        dialogBuilder.setTitle("Sukses Tambah Data !");
                        dialogBuilder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                finishWithResult();
                            }
                        });
                    } else {
                        // Any code other than 1 shows the server's message as the title, and OK
                        // only closes the dialog so the user can retry.
                        dialogBuilder.setTitle(responseMessage + " !");
                        dialogBuilder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                di.cancel();
                            }
                        });
                    }
                    dialogBuilder.create().show();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Susulan.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
                }
            }
            ) {
                // form parameters sent with the request
                @Override
                public final Map<String, String> getParams() {
                    // Volley calls this when it builds the body, so the reason spinner is read at
                    // send time, not at click time.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("nim", mahasiswa.nim);
                    params.put("alasan", reasonSpinner.getSelectedItem().toString());
                    params.put("kode_jadwal", kodeJadwal);
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
        // Independent of the upload branch; a view can match only one id, so at most one request
        // is sent per click.
        if(view.getId() == R.id.btn_absen) {
            if (spinnerAbsence.getSelectedItemPosition() < 0) {
                Toast.makeText(this, "Data Tidak Ditemukan", Toast.LENGTH_SHORT).show();
                return;
            }
            kodeJadwal = absenceCodes.get(spinnerAbsence.getSelectedItemPosition());
            // Copied into a final local so the anonymous request can read it inside getParams.
            final String nim = mahasiswa.nim;
            progressDialog.setMessage("Updating...");
            progressDialog.setCancelable(false);
            // Non-cancelable so the user cannot start another update until a listener below
            // cancels it.
            progressDialog.show();
            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://exam-server.example/php/sv_apps/php_0.9.9/pelvatia/updateUjianHadirSusulan.php", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // Dismissed first in both the success and error listeners, so the progress
                    // dialog never stays up after the request ends.
                    progressDialog.cancel();
                    try {
                        responseCode = new JSONObject(response).getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        responseCode = 0;
                    }
                    if(responseCode == 1) {
                        dialogBuilder.setTitle("Sukses Update Data !");
                        dialogBuilder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                finishWithResult();
                            }
                        });
                        dialogBuilder.create().show();
                    } else {
                        dialogBuilder.setTitle("Gagal Update Data !");
                        // A null listener still dismisses the dialog on tap, and the screen stays
                        // open.
                        dialogBuilder.setCancelable(false).setPositiveButton("Ok", null);
                        dialogBuilder.create().show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.cancel();
                    // Reset so a failed connection is not taken as the earlier success code.
                    responseCode = 0;
                    Toast.makeText(Susulan.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
                }
            }) {
                // form parameters sent with the request
                @Override
                public final Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("nim", nim);
                    params.put("kode_jadwal", kodeJadwal);
                    // Fixed values: this path always records the same status and note, and only
                    // the schedule code varies.
                    params.put("status", "H");
                    params.put("ket", "SUSULAN");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_susulan);
        Intent intent = getIntent();
        // The header text below dereferences this object, so the launching Intent must carry a
        // Mahasiswa under "mahasiswa".
        mahasiswa = (Mahasiswa) intent.getSerializableExtra("mahasiswa");
        pegawai = (Payload) intent.getSerializableExtra("pegawai");
        uploadButton = (Button) findViewById(R.id.btn_upload);
        dialogBuilder = new AlertDialog.Builder(this);
        progressDialog = new ProgressDialog(this);
        kelasView = (TextView) findViewById(R.id.txt_kelas);
        nimView = (TextView) findViewById(R.id.txt_nim);
        namaView = (TextView) findViewById(R.id.txt_nama);
        namaView.setText(mahasiswa.nama);
        nimView.setText(mahasiswa.nim);
        kelasView.setText(mahasiswa.namaPk + " " + mahasiswa.kelas + " / Semester " + mahasiswa.semester);
        uploadButton = (Button) findViewById(R.id.btn_upload);
        uploadButton.setOnClickListener(this);
        absenceButton = (Button) findViewById(R.id.btn_absen);
        absenceButton.setOnClickListener(this);
        mkCodes = new ArrayList<String>();
        mkNames = new ArrayList<String>();
        reasonItems = new ArrayList<String>();
        absenceNames = new ArrayList<String>();
        absenceCodes = new ArrayList<String>();
        // Adapters wrap the live lists, so later add/clear calls on those lists change what the
        // spinners show once setAdapter is called.
        mkAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text_item, mkNames);
        reasonAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text_item, reasonItems);
        absenceAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text_item, absenceNames);
        // Specify the layout to use when the list of choices appears
        mkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mkSpinner = (Spinner) findViewById(R.id.spin_mk);
        reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reasonSpinner = (Spinner) findViewById(R.id.spin_alasan);
        //absen
        absenceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAbsence = (Spinner) findViewById(R.id.spin_mk_absen);
        //isi reason (TIDAK HADIR)
        reasonItems.add("SAKIT");
        reasonItems.add("KHUSUS");
        reasonSpinner.setAdapter(reasonAdapter);
        //url jadwal tidak hadir
        String url = "https://exam-server.example/php/sv_apps/php_0.9.9/pelvatia/liatJadwalTidakHadir.php?nim=";
        url += mahasiswa.nim;
        // GET request; the nim is appended raw to the query string, so the first spinner's
        // contents depend only on the student.
        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Clearing both lists first keeps names and codes aligned when a response
                        // replaces earlier data.
                        mkCodes.clear();
                        mkNames.clear();
                        for(int i=0; i<response.length();i++){
                            try {
                                JSONObject ms = response.getJSONObject(i);
                                // Label format is name(type) - note, so fields "Fisika", "UTS",
                                // "X" display as "Fisika(UTS) - X".
                                mkNames.add(ms.getString("nama_mk") + "(" +
                                        ms.getString("jenis_ujian") + ") - " + ms.getString("keterangan"));
                                mkCodes.add(ms.getString("kode_jadwal_2"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Setting the adapter only after the loop means the spinner has no
                        // adapter, and so position -1, until this response arrives, which the
                        // click check relies on.
                        mkSpinner.setAdapter(mkAdapter);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Susulan.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
                    }
                });
        AppController.getInstance().addToRequestQueue(req);
        //url absen
        url = "https://exam-server.example/php/sv_apps/php_0.9.9/pelvatia/liatJadwalSusulan.php?nim=";
        url += mahasiswa.nim;
        // Second independent GET; the two responses may arrive in either order because each
        // touches only its own lists and spinner.
        JsonArrayRequest reqAbsen = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        absenceCodes.clear();
                        absenceNames.clear();
                        for(int i=0; i<response.length();i++){
                            try {
                                JSONObject ms = response.getJSONObject(i);
                                // This list's label adds a space before the parenthesis and shows
                                // the recorded absence reason, e.g. "Fisika (SAKIT)".
                                absenceNames.add(ms.getString("nama_mk") +
                                        " (" + ms.getString("alasan_ketidakhadiran") + ")");
                                absenceCodes.add(ms.getString("kode_jadwal"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Until this runs the second spinner reports -1 and the absen button only
                        // shows the not-found toast.
                        spinnerAbsence.setAdapter(absenceAdapter);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Susulan.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
                    }
                });
        AppController.getInstance().addToRequestQueue(reqAbsen);
    }
}
