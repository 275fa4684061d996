/*
 * Shows one record received through intent extras and lets a staff user change its class or its
 * status code through server calls. The record (mahasiswa) and the staff payload (pegawai) are
 * read once in onCreate, the text views are filled from them, and the first character of the
 * payload status sets which action cards appear. A single onClick serves the change button and the
 * three cards. The change button opens a three-spinner dialog whose listeners share kodeKelas and
 * the selected* fields with loadKelasBesar and with the confirm handler. Each card posts a new
 * status and then either reloads the record through loadMahasiswa or resets the views locally, and
 * updateStatusViews re-applies card state after every change. All requests go through the shared
 * Volley queue in AppController, and their callbacks update fields and views directly.
 */
package com.pelvatia.xa.examapps;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every clickable view. btnUbah is matched by object reference and the cards
 * by view id, so the activity must be the listener for all four.
 */
public class MahasiswaActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Dialog selection state, written by the spinner listeners and read when the query strings and
     * the update body are built. onCreate sets the starting values.
     */
    String defaultKelompok  ;
    String selectedKelas    ;
    String selectedKelompok ;
    String selectedTingkat  ;

    private TextView txtNim   ;
    private TextView txtNama  ;
    private TextView txtPk    ;
    TextView txtSmst  ;
    TextView txtKelas ;

    TextView txtStatus ;
    TextView txtDiubah ;
    TextView txtLapor ;
    TextView txtPegawai ;
    TextView txtKeterangan ;
    private TextView infoKelas ;

    private Button btnUbah     ;
    /**
     * First character of pegawai.status. updateStatusViews has branches only for 'M', 'A', 'D',
     * 'P' and 'K'; any other character gets none of the role-specific settings.
     */
    private char statusPegawai ;

    /**
     * Kept as fields so updateStatusViews can hide or disable them after each status change.
     */
    private CardView cardGet ;
    private CardView cardGift ;
    private CardView cardReport ;

    /**
     * Null until the change dialog is first opened. Each later opening rebinds it to the new
     * dialog's spinner, and loadKelasBesar checks it for null before refreshing.
     */
    public  Spinner kelasSpinner ;

    /**
     * Backing lists for the dialog spinners. The kelas adapter wraps kelasList itself, so
     * refilling that list and notifying the adapter updates an open dialog.
     */
    private List<String> tingkatList;
    private List<String> kelasList;
    private List<String> kelompokList;

    /**
     * Starts as the record's own class code and is rebuilt whenever a tingkat is picked in the
     * dialog. It goes into every class query and into the update body.
     */
    public String kodeKelas  ;
    public String jumlahMhs ;

    /**
     * Both objects come from the starting intent. loadMahasiswa later overwrites status,
     * wajibLapor and keterangan on mahasiswa so the report dialog pre-fills with current values.
     */
    Payload pegawai;
    Mahasiswa mahasiswa;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_mahasiswa);

        // Sets up the up arrow and the title only when the toolbar really became the action bar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Data Mahasiswa");
        }

        btnUbah = (Button) findViewById(R.id.btnUbahData);
        btnUbah.setOnClickListener(this);

        txtKelas   = (TextView) findViewById(R.id.txt_kelas);
        txtNim     = (TextView) findViewById(R.id.txt_nim);
        txtNama    = (TextView) findViewById(R.id.txt_nama);
        txtPk      = (TextView) findViewById(R.id.txt_pk);
        txtStatus  = (TextView) findViewById(R.id.txt_status);
        txtDiubah  = (TextView) findViewById(R.id.txt_diubah);
        txtLapor   = (TextView) findViewById(R.id.txt_lapor);
        txtPegawai = (TextView) findViewById(R.id.txt_pegawai);
        txtSmst    = (TextView) findViewById(R.id.txt_smst);
        txtKeterangan = (TextView) findViewById(R.id.txt_keterangan);

        // The three cards are also looked up again below to attach listeners; onClick tells them
        // apart by the same ids.
        cardGet     = (CardView) findViewById(R.id.card_get);
        cardGift    = (CardView) findViewById(R.id.card_gift);
        cardReport  = (CardView) findViewById(R.id.card_report);

        findViewById(R.id.card_get).setOnClickListener(this);
        findViewById(R.id.card_gift).setOnClickListener(this);
        findViewById(R.id.card_report).setOnClickListener(this);

        //Load data dari intent sebelumnya
        Intent i = getIntent();
        // Both extras must be present, and pegawai.status must be non-empty, or the field access
        // and charAt below throw before any view is filled.
        mahasiswa = (Mahasiswa)(i.getSerializableExtra("mahasiswa"));
        pegawai = (Payload)(i.getSerializableExtra("pegawai"));
        statusPegawai = pegawai.status.charAt(0);




        txtNama.setText(mahasiswa.nama);
        txtNim.setText(mahasiswa.nim);
        txtPk.setText(mahasiswa.namaPk);
        // Derives the year label from the semester: 1–2 give "1", 3–4 give "2", and 5 or more give
        // "3". For example, semester 4 fails the first test, passes the second, and shows "4 /
        // Tingkat 2". The starting "1" is always overwritten.
        String tingkat="1";
        if(mahasiswa.semester < 3) tingkat = "1";
        else if(mahasiswa.semester < 5) tingkat = "2";
        else  tingkat = "3";
        txtSmst.setText(Integer.toString(mahasiswa.semester)+" / Tingkat "+tingkat);
        txtKelas.setText(mahasiswa.kelas);

        // Status codes are compared case-insensitively. Any code other than A, S or T leaves
        // txtStatus with its layout text.
        if(mahasiswa.status.equalsIgnoreCase("A"))
            txtStatus.setText("Aman");
        else if(mahasiswa.status.equalsIgnoreCase("S"))
            txtStatus.setText("Disita");
        else if(mahasiswa.status.equalsIgnoreCase("T"))
            txtStatus.setText("Ditukar");

        txtLapor.setText(mahasiswa.wajibLapor);
        txtPegawai.setText(mahasiswa.namaPenyita);

        txtKeterangan.setText(mahasiswa.keterangan);

        // The server can send the literal text "null" for this field; here it is shown as a dash.
        String diubah = mahasiswa.diubah;
        if(diubah.equalsIgnoreCase("null")) diubah = "-";
        txtDiubah.setText(diubah);

        // Cards are set before the override below. For status A the four detail views are then
        // forced to dashes, whatever the record held.
        updateStatusViews(mahasiswa.status);
       if(mahasiswa.status.equalsIgnoreCase("A")){
           txtDiubah.setText("-");
           txtPegawai.setText("-");
           txtLapor.setText("-");
           txtKeterangan.setText("-");
       }


        // Starting selection values. They remain what the dialog posts until a spinner listener
        // overwrites them.
        defaultKelompok = "1";
        selectedKelompok = defaultKelompok;
        selectedKelas = "A";
        selectedTingkat = "1";

        // Tingkat and kelompok choices are fixed lists, while the kelas choices come from the
        // server.
        tingkatList = new ArrayList<String>();
        tingkatList.add("1");
        tingkatList.add("2");
        tingkatList.add("3");

        kelasList = new ArrayList<String>();
        // kodeKelas must be set before loadKelasBesar, because the request URL is built from it.
        kodeKelas = mahasiswa.kodeKelas;
        loadKelasBesar();

        kelompokList = new ArrayList<String>();
        kelompokList.add("1");
        kelompokList.add("2");
    }

    /**
     * Fetches the kelas names for the current kodeKelas, which is appended to the query unencoded.
     * The response must be a JSON array of objects that each have a "kelas" string. The call is
     * asynchronous and returns at once. When several calls are in flight, the list ends up holding
     * whichever response arrives last, because each response clears the list first.
     */
    final void loadKelasBesar() {
        JsonArrayRequest mJsonArrayRequest = new JsonArrayRequest("https://api.example/php/sv_apps/php_0.9.9/pelvatia/lihatKelasBesar.php?kode_kelas="+kodeKelas,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONArray array = (JSONArray)response;
                        // Clearing first stops repeated loads from stacking duplicates. An empty
                        // array leaves the list, and any open kelas spinner, empty.
                        kelasList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                JSONObject obj = array.getJSONObject(i);
                                // An element without a "kelas" string is skipped with a stack
                                // trace; the remaining elements are still added.
                                kelasList.add(obj.getString("kelas"));

                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                        // The cast holds because onClick always gives kelasSpinner an
                        // ArrayAdapter. Before the first dialog there is no adapter to notify, and
                        // the list is simply ready for it.
                        if(kelasSpinner != null) ((ArrayAdapter<String>)kelasSpinner.getAdapter()).notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a toast appears, and kelasList keeps whatever it held before.
                Toast.makeText(MahasiswaActivity.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
            }
        });
        // Volley calls its listeners on the main thread, which is why these callbacks change the
        // list and views directly.
        AppController.getInstance().addToRequestQueue(mJsonArrayRequest);
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK with an "activity" marker extra, so the caller can tell
        // this screen closed through back.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("activity", "MahasiswaActivity_back");
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onClick(View view) {
        if(view == btnUbah){
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);

            // A new dialog view is inflated on every click, and infoKelas and kelasSpinner are
            // rebound to the newest one.
            View dialogView = inflater.inflate(R.layout.dialog_ubah_kelas, null);
            alert.setView(dialogView);

            //attach views from the dialog layout
            infoKelas = (TextView) dialogView.findViewById(R.id.info_kelas);
            Spinner tingkatSpinner = (Spinner) dialogView.findViewById(R.id.tingkat_spinner);
            kelasSpinner = (Spinner) dialogView.findViewById(R.id.kelas_spinner);
            Spinner kelompokSpinner = (Spinner) dialogView.findViewById(R.id.kelompok_spinner);

            // Each ArrayAdapter keeps the given List as its data, so the field lists and the
            // spinners share the same entries.
            ArrayAdapter<String> tingkatAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, tingkatList);
            ArrayAdapter<String> kelasAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, kelasList);
            ArrayAdapter<String> kelompokAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, kelompokList);

            tingkatSpinner.setAdapter(tingkatAdapter);
            kelasSpinner.setAdapter(kelasAdapter);
            kelompokSpinner.setAdapter(kelompokAdapter);

            //set existing value to views
            tingkatSpinner.setSelection(((ArrayAdapter<String>)tingkatSpinner.getAdapter()).getPosition(mahasiswa.tingkat));
            kelompokSpinner.setSelection(((ArrayAdapter<String>)kelompokSpinner.getAdapter()).getPosition(mahasiswa.kelompok));

            //allow tingkat spinner to update kode kelas and reload the kelas list
            tingkatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Builds the class code from the record's kodePk, the picked tingkat and a
                    // fixed "A". For example, kodePk "AB" with tingkat "2" gives "AB2A". It then
                    // reloads the kelas list for that code.
                    Object tingkatItem = adapterView.getItemAtPosition(i);
                    selectedTingkat = tingkatItem.toString();
                    kodeKelas = mahasiswa.kodePk+selectedTingkat+"A";
                    loadKelasBesar();

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            //allow kelas spinner to load the class info
            kelasSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Picking a kelas asks the server for that class's count. The query combines
                    // the current kodeKelas, the picked kelas and the last selectedKelompok.
                    Object kelasItem = adapterView.getItemAtPosition(i);
                    selectedKelas = kelasItem.toString();

                    JsonArrayRequest mJsonArrayRequest = new JsonArrayRequest("https://api.example/php/sv_apps/php_0.9.9/pelvatia/lihatKelasInfo.php?kode_kelas="+kodeKelas+"&kelas="+selectedKelas+"&kelompok="+selectedKelompok,
                            new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    JSONArray array = (JSONArray)response;
                                    // Each array element rewrites infoKelas, so the last element's
                                    // "jumlah" is what stays shown. An empty array leaves the
                                    // previous text in place.
                                    for (int i = 0; i < array.length(); i++) {
                                        try {
                                            JSONObject obj = array.getJSONObject(i);
                                            jumlahMhs  = (obj.getString("jumlah"));
                                            infoKelas.setText(new StringBuilder("Jumlah Mhs : ").append(jumlahMhs));
                                        }catch (JSONException e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(MahasiswaActivity.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
                        }
                    });
                    AppController.getInstance().addToRequestQueue(mJsonArrayRequest);

                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            //allow kelompok spinner to load the class info
            kelompokSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Same count query as the kelas listener. Both build it from the shared
                    // fields, so each one uses the other's latest choice.
                    Object kelompokItem = adapterView.getItemAtPosition(i);
                    selectedKelompok = kelompokItem.toString();

                    JsonArrayRequest mJsonArrayRequest = new JsonArrayRequest("https://api.example/php/sv_apps/php_0.9.9/pelvatia/lihatKelasInfo.php?kode_kelas="+kodeKelas+"&kelas="+selectedKelas+"&kelompok="+selectedKelompok,
                            new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    JSONArray array = (JSONArray)response;
                                    for (int i = 0; i < array.length(); i++) {
                                        try {
                                            JSONObject obj = array.getJSONObject(i);
                                            jumlahMhs  = (obj.getString("jumlah"));
                                            infoKelas.setText(new StringBuilder("Jumlah Mhs : ").append(jumlahMhs));
                                        }catch (JSONException e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(MahasiswaActivity.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
                        }
                    });
                    AppController.getInstance().addToRequestQueue(mJsonArrayRequest);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            // Not cancelable, so the dialog closes only through its two buttons.
            alert.setCancelable(false)

                    .setPositiveButton("Ubah",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // The selection is copied into finals at confirm time. The
                                    // request body and the success handler then use the values
                                    // that were confirmed, even if the fields change before the
                                    // response arrives.
                                    final  String kode_kelas = kodeKelas;
                                    final String kelas = selectedKelas;
                                    final String kelompok = selectedKelompok;


                                    // The POST body is form fields supplied by the getParams
                                    // override below.
                                    StringRequest jsonObjectReq = new StringRequest(Request.Method.POST, "https://api.example/php/sv_apps/php_0.9.9/pelvatia/updateKelasMhs.php",
                                            new Response.Listener() {
                                                @Override
                                                public void onResponse(Object obj) {
                                                    JSONObject response = null;
                                                    try {
                                                        // The body is parsed only as a check. A body that is
                                                        // not a JSON object goes to the catch, which skips
                                                        // the toast and the view updates even though the
                                                        // request got a response.
                                                        response = new JSONObject((String)obj);
                                                        Toast.makeText(MahasiswaActivity.this, "Berhasil Mengubah Kelas", Toast.LENGTH_SHORT).show();
                                                        // Written as "kelas kelompok", the same format
                                                        // loadMahasiswa uses for the kelas field.
                                                        txtKelas.setText(kelas+" "+kelompok);
                                                        // semester in the new tingkat, keeping the odd/even term of the current one
                                                        String semester = Integer.toString( Integer.parseInt(selectedTingkat)*2 - (mahasiswa.semester)%2 );
                                                        txtSmst.setText(semester+" / Tingkat "+selectedTingkat);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();}
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Toast.makeText(MahasiswaActivity.this, "Gagal Mengubah Kelas", Toast.LENGTH_SHORT).show();
                                        }
                                    })
                                    {
                                        @Override
                                        public Map<String, String> getParams()
                                        {
                                            Map<String, String> params = new HashMap<String, String>();
                                            params.put("nim", mahasiswa.nim);
                                            params.put("kode_kelas", kode_kelas);
                                            params.put("kelas", kelas);
                                            params.put("kelompok", kelompok);
                                            return params;
                                        }
                                    };
                                    AppController.getInstance().addToRequestQueue(jsonObjectReq);
                                }
                            });

            alert.setNegativeButton("Batal",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });

            AlertDialog dialog = alert.create();
            dialog.show();
        }

        // Posts status "S" for this record along with the staff npm, then reloads the record from
        // the server.
        if(view.getId() == R.id.card_get){

            StringRequest jsonObjectReq = new StringRequest(Request.Method.POST, "https://api.example/php/sv_apps/php_0.9.9/pelvatia/updateMahasiswaSita.php",
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object obj) {
                            JSONObject response = null;
                            try {
                                response = new JSONObject((String)obj);

                            } catch (JSONException e) {
                                e.printStackTrace();}

                            // Runs even when the body is not JSON, because it sits outside the
                            // try. The reload supplies the server's diubah and nama_penyita
                            // values, which are not available locally.
                            loadMahasiswa();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error only a toast is shown, and no reload happens.
                    Toast.makeText(MahasiswaActivity.this,"Gagal Insert Data",Toast.LENGTH_SHORT).show();
                }
            })
            {
                @Override
                public Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("nim", mahasiswa.nim);
                    params.put("status", "S");
                    params.put("npm_staff", pegawai.npm);

                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjectReq);
        }
        // Posts status "A" for this record. On response the views are reset locally instead of
        // reloaded, and the fields on mahasiswa are left as they were.
        if(view.getId() == R.id.card_gift){

            StringRequest jsonObjectReq = new StringRequest(Request.Method.POST, "https://api.example/php/sv_apps/php_0.9.9/pelvatia/updateMahasiswaBeri.php",
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object obj) {
                            JSONObject response = null;
                            try {
                                response = new JSONObject((String)obj);

                            } catch (JSONException e) {
                                e.printStackTrace();}

                            // Runs whether or not the body parses, which matches the dash values
                            // onCreate shows for status A.
                            txtDiubah.setText("-");
                            txtStatus.setText("Aman");
                            txtPegawai.setText("-");
                            txtLapor.setText("-");
                            txtKeterangan.setText("-");
                            updateStatusViews("A");

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(MahasiswaActivity.this,"Gagal Insert Data",Toast.LENGTH_SHORT).show();
                }
            })
            {
                @Override
                public Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("nim", mahasiswa.nim);
                    params.put("status", "A");


                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjectReq);

        }
        if(view.getId() == R.id.card_report){
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);

            // Report dialog: a status spinner filled from an array resource, plus two text fields
            // pre-filled from the record.
            final View dialogView = inflater.inflate(R.layout.user_input_dialog_box_2, null);
            alert.setView(dialogView);

            final Spinner statusSpinner = (Spinner) dialogView.findViewById(R.id.status_spinner);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.status_spinner_string, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            statusSpinner.setAdapter(adapter);

            final EditText wajibLapor = (EditText) dialogView.findViewById(R.id.txt_wajib_lapor);
            String lapor = "";
            // The literal text "null" is shown as an empty field, not as the word.
            if( !mahasiswa.wajibLapor.equalsIgnoreCase("null")) lapor = mahasiswa.wajibLapor;
            wajibLapor.setText(lapor);

            final EditText keterangan = (EditText) dialogView.findViewById(R.id.txt_keterangan);
            String ket = "";
            if( !mahasiswa.keterangan.equalsIgnoreCase("null")) ket = mahasiswa.keterangan;
            keterangan.setText(ket);

            alert.setCancelable(false)
                .setPositiveButton("UPDATE",
                     new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Spinner labels are case-insensitively turned into status codes.
                                // Any other label is posted unchanged as the status.
                                String status = statusSpinner.getSelectedItem().toString();
                                if(status.equalsIgnoreCase("Disita")) status = "S";
                                else if(status.equalsIgnoreCase("Ditukar")) status = "T";

                                // Blank inputs are never posted empty: a blank wajib lapor becomes
                                // "0" and a blank keterangan becomes "-".
                                String lapor = wajibLapor.getText().toString();
                                if(lapor.equalsIgnoreCase("")) lapor = "0";


                                // Copied into finals so the anonymous request class can read them
                                // in getParams.
                                final String wajib_lapor = lapor;
                                String isiKeterangan = keterangan.getText().toString();
                                if (isiKeterangan.equalsIgnoreCase("")) isiKeterangan = "-";
                                final String keter = isiKeterangan;

                                final String stat = status;


                                StringRequest jsonObjectReq = new StringRequest(Request.Method.POST, "https://api.example/php/sv_apps/php_0.9.9/pelvatia/updateMahasiswaEdit.php",
                                        new Response.Listener() {
                                            @Override
                                            public void onResponse(Object obj) {
                                                JSONObject response = null;
                                                try {
                                                    response = new JSONObject((String)obj);

                                                } catch (JSONException e) {
                                                    e.printStackTrace();}

                                                // Reloads after any response, parsable or not, so
                                                // the screen shows what the server now holds.
                                                loadMahasiswa();
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(MahasiswaActivity.this,"Gagal Insert Data",Toast.LENGTH_SHORT).show();
                                    }
                                })
                                {
                                    @Override
                                    public Map<String, String> getParams()
                                    {
                                        Map<String, String> params = new HashMap<String, String>();

                                        params.put("nim", mahasiswa.nim);
                                        params.put("status", stat);
                                        params.put("keterangan", keter);
                                        params.put("wajib_lapor", wajib_lapor);


                                        return params;
                                    }
                                };
                                AppController.getInstance().addToRequestQueue(jsonObjectReq);

                            }
                        });

            alert.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            });

            AlertDialog dialog = alert.create();
            dialog.show();

        }


    }
    /**
     * Fetches the record by nim and, if any rows come back, refreshes the status views. The
     * response must be a JSON array. Every element is parsed into the same Mahasiswa, so with
     * several rows the last one's fields win. A missing key stops that element partway, keeping
     * the fields already read.
     */
    public final void loadMahasiswa(){
        JsonArrayRequest mJsonArrayRequest = new JsonArrayRequest("https://api.example/php/sv_apps/php_0.9.9/pelvatia/mhs/liatMahasiswa.php?type=nim&nim="+mahasiswa.nim,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONArray array = (JSONArray)response;
                        Mahasiswa mhsw = new Mahasiswa();
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                JSONObject obj = array.getJSONObject(i);
                                mhsw.nim  = obj.getString("nim");
                                mhsw.nama = obj.getString("nama");
                                mhsw.status = obj.getString("status");
                                mhsw.diubah = obj.getString("diubah");

                                mhsw.wajibLapor = obj.getString("wajib_lapor");
                                mhsw.namaPenyita = obj.getString("nama_penyita");
                                mhsw.namaPk = obj.getString("nama_pk_2");
                                mhsw.semester = obj.getInt("semester");
                                mhsw.keterangan = obj.getString("keterangan");
                                mhsw.kelas = obj.getString("kelas_pararel")+" "+obj.getString("kelompok");

                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                        // An empty array changes nothing on screen or in mahasiswa.
                        if (array.length() > 0) {
                            // Only these three fields are copied back, so the report dialog opens
                            // with the reloaded values.
                            mahasiswa.status = mhsw.status;
                            mahasiswa.wajibLapor = mhsw.wajibLapor;
                            mahasiswa.keterangan = mhsw.keterangan;
                            txtDiubah.setText(mhsw.diubah);

                            // Staff name and details are shown only for status S or T, with the
                            // literal text "null" shown as a dash.
                            if(mhsw.status.equalsIgnoreCase("S") || mhsw.status.equalsIgnoreCase("T")){
                                txtPegawai.setText(mhsw.namaPenyita);
                                if( mhsw.wajibLapor.equalsIgnoreCase("null") ) txtLapor.setText("-");
                                else txtLapor.setText(mhsw.wajibLapor);

                                if( mhsw.keterangan.equalsIgnoreCase("null") ) txtKeterangan.setText("-");
                                else txtKeterangan.setText(mhsw.keterangan);
                            }

                            if(mhsw.status.equalsIgnoreCase("S")){
                                txtStatus.setText("Disita");
                            }
                            else if(mhsw.status.equalsIgnoreCase("T")){
                                txtStatus.setText("Ditukar");
                            }
                            else {
                                txtStatus.setText("Aman");
                                txtPegawai.setText("-");
                                txtLapor.setText("-");
                                txtKeterangan.setText("-");
                            }

                            updateStatusViews(mhsw.status);

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MahasiswaActivity.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();

            }
        });

        AppController.getInstance().addToRequestQueue(mJsonArrayRequest);

    }
    /**
     * Sets card visibility and enabled state in two stages. First the staff role sets a base
     * state, then the record status adjusts it, and the later stage wins. cardReport is made
     * visible at the start so that a hide from an earlier "A" call can be undone. Only cardReport
     * is ever made visible again; a GONE on cardGet or cardGift lasts for the life of the screen.
     * Example: role 'D' with status "S" gives report and get visible and enabled with gift gone,
     * because the S/T stage has no 'D' branch.
     */
    public final void updateStatusViews(String statusMhs){
        cardReport.setVisibility(View.VISIBLE);
        // Roles 'M' and 'A' hide all three cards. Later enabled changes still run but affect only
        // hidden views.
        if(statusPegawai=='M' || statusPegawai=='A'){
            cardGift.setVisibility(View.GONE);
            cardGet.setVisibility(View.GONE);
            cardReport.setVisibility(View.GONE);
        }

        else if(statusPegawai=='D'){
            cardReport.setEnabled(true);
            cardGet.setEnabled(true);
            cardGift.setVisibility(View.GONE);
        }
        else if(statusPegawai=='P'){
            cardReport.setEnabled(true);
            cardGet.setEnabled(true);
            cardGift.setEnabled(true);
        }

        // For status A, only the get card stays enabled; the report card is hidden again at the
        // end of the method.
        if(statusMhs.equalsIgnoreCase("A")){
            cardGift.setEnabled(false);
            cardReport.setEnabled(false);
            cardGet.setEnabled(true);
        }
        else if(statusMhs.equalsIgnoreCase("S") ||statusMhs.equalsIgnoreCase("T") )
        {
            // For a held record, role 'P' disables all three cards, role 'K' allows report and
            // gift but not get, and other roles keep the first-stage state.
            if(statusPegawai=='P'){
                cardReport.setEnabled(false);
                cardGift.setEnabled(false);
                cardGet.setEnabled(false);
            }

            else if(statusPegawai=='K' ){
                cardGet.setEnabled(false);
                cardReport.setEnabled(true);
                cardGift.setEnabled(true);

            }
        }

        else if(statusMhs.equalsIgnoreCase("P")){
            // Status "P" labels the staff field with a fixed text and hides the get card for every
            // role.
            txtPegawai.setText("Pengawas");
            if(statusPegawai=='K'){
                cardReport.setEnabled(false);
                cardGift.setEnabled(false);
                cardGet.setEnabled(false);

            }
            if(statusPegawai=='P' ){
                cardGet.setEnabled(false);
                cardGet.setEnabled(true);
                cardReport.setEnabled(false);
            }
            cardGet.setVisibility(View.GONE);
        }

        // Runs last so that status "A" hides the report card even after the role stage made it
        // visible.
        if(statusMhs.equalsIgnoreCase("A")) cardReport.setVisibility(View.GONE);


    }

}
