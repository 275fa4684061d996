/*
 * Shows one ExamSchedule passed in the "jadwalUjian" extra, lets the user edit its penyerah and
 * penerima names, and POSTs them to the server. onCreate fills the read-only TextViews and the two
 * EditTexts from jadwal. onClick on btnSimpan shows a blocking progress dialog and queues a Volley
 * StringRequest whose getParams sends kode_jadwal with the current text of both fields. The
 * listeners close the progress dialog and report the outcome in a dialog from the shared
 * dialogBuilder.
 */
package com.pelvatia.xa.examapps;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvatia.xa.examapps.objek.AppController;
import com.pelvatia.xa.examapps.objek.ExamSchedule;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Penyerahan extends AppCompatActivity
        implements View.OnClickListener {

    private Button btnSimpan;
    public ExamSchedule jadwal;
    public EditText txtPenerima;
    public EditText txtPenyerah;
    ProgressDialog progressDialog;
    AlertDialog.Builder dialogBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_penyerahan);

        progressDialog = new ProgressDialog(this);
        dialogBuilder = new AlertDialog.Builder(this);
        TextView jenisSemester = (TextView)findViewById(R.id.txt_jenis_semester);
        TextView kelas = (TextView)findViewById(R.id.txt_kelas);
        TextView pk = (TextView)findViewById(R.id.txt_pk);
        TextView semester = (TextView)findViewById(R.id.txt_semester);
        TextView matkul = (TextView)findViewById(R.id.txt_mk);
        TextView coordinator = (TextView)findViewById(R.id.txt_koordinator);
        btnSimpan = (Button)findViewById(R.id.btnSimpan);
        btnSimpan.setOnClickListener(this);
        txtPenerima = (EditText)findViewById(R.id.txt_penerima);
        txtPenyerah = (EditText)findViewById(R.id.txt_penyerah);

        // The extra is required: without it jadwal is null and the setText calls below throw
        // NullPointerException.
        jadwal = (ExamSchedule) getIntent().getSerializableExtra("jadwalUjian");

        pk.setText(jadwal.namaPk);
        kelas.setText(jadwal.kelasPararel);
        // Converted to a String because setText(int) would treat the number as a resource id.
        semester.setText(Integer.toString(jadwal.semester));
        matkul.setText(jadwal.namaMk);
        coordinator.setText(jadwal.namaKoordinator);
        // Only "UTS", in any case, picks the first label; every other value gets the second.
        jenisSemester.setText(jadwal.jenisSemester.equalsIgnoreCase("UTS") ? "UJIAN TENGAN SEMESTER" : "UJIAN AKHIR SEMESTER");
        txtPenerima.setText(jadwal.penerima);
        txtPenyerah.setText(jadwal.penyerah);

        // Compares against the literal text "null", ignoring case, so the field shows empty
        // instead of that word; a real null here would throw.
        if(jadwal.penerima.equalsIgnoreCase("null")){
            txtPenerima.setText("");
        }

        if(jadwal.penyerah.equalsIgnoreCase("null")){
            txtPenyerah.setText("");
        }
    }

    @Override
    public void onClick(View v) {

        // Both listeners are built on every click, but only the btnSimpan branch below uses them.
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.cancel();
                try {
                    // Success only requires the body to parse as a JSONObject; its contents are
                    // not inspected, so "{}" counts as success, while a non-JSON body goes to the
                    // catch.
                    JSONObject obj1 = new JSONObject(response);
                    progressDialog.dismiss();
                    dialogBuilder.setTitle("Sukses Upload Data !");
                    dialogBuilder.setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    dialogBuilder.create().show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogBuilder.setTitle("Gagal Upload Data !");
                    // A positive button with a null listener still dismisses the dialog when
                    // tapped.
                    dialogBuilder.setCancelable(true).setPositiveButton("Ok", null);
                    dialogBuilder.create().show();
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                dialogBuilder.setTitle("Gagal Upload Data !");
                dialogBuilder.setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                dialogBuilder.create().show();

            }
        };

        if(v == btnSimpan) {
            progressDialog.setMessage("Uploading...");
            // Non-cancelable so the user cannot tap again while waiting; both listeners cancel it
            // when the response or error arrives.
            progressDialog.setCancelable(false);
            progressDialog.show();
            StringRequest request = new StringRequest(Request.Method.POST, "https://exam.example/php/apps/php_0.9.9/apps/updatePenyerahan.php",
                    listener, errorListener) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("kode_jadwal", jadwal.kodeJadwal);
                    params.put("penyerah", txtPenyerah.getText().toString());
                    params.put("penerima", txtPenerima.getText().toString());
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(request);
        }
    }
}
