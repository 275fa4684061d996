/*
 * Shows the main drawer screen for the Payload passed in the "peg" extra, and lets the user look
 * up a Mahasiswa by NIM or by QR scan. onCreate reads the extras first and then fills the drawer
 * header from them. Drawer items log out, show an about dialog with the "url_website" extra, or
 * just close the drawer. The fab2 path opens an input dialog and sends a Volley JSON array request
 * through AppController's queue, then either opens MahasiswaActivity with the parsed record or
 * offers a scan via startQrScan. startQrScan asks for CAMERA permission before launching QRScan,
 * and onBackPressed needs two presses within two seconds to leave.
 */
package com.pelvatia.xa.examapps;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvatia.xa.examapps.objek.AppController;
import com.pelvatia.xa.examapps.objek.Mahasiswa;
import com.pelvatia.xa.examapps.objek.Payload;
import com.pelvatia.xa.examapps.prefs.CredentialStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity2 extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    private TextView txtNama;
    private TextView txtStatus;
    /**
     * Set only when the "peg" extra is present; otherwise it stays null and is still forwarded as
     * the "pegawai" extra to MahasiswaActivity and QRScan.
     */
    Payload pegawai;
    private String statusInitial;
    private ImageView fabImage;
    /**
     * One builder shared by every not-found dialog; each use overwrites its title and buttons
     * before create() is called.
     */
    AlertDialog.Builder dialogBuilder;
    private String websiteUrl;
    /**
     * True for two seconds after a first back press made with the drawer closed; see
     * onBackPressed.
     */
    boolean backPressed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fabImage = (ImageView)findViewById(R.id.fab2);
        dialogBuilder = new AlertDialog.Builder(MainActivity2.this);

        Intent intent = getIntent();
        // Without "peg", pegawai, statusInitial and websiteUrl all stay null; with it, status must
        // be non-empty because charAt(0) throws on an empty string.
        if(intent.getSerializableExtra("peg") != null) {
            pegawai = (Payload) intent.getSerializableExtra("peg");
            statusInitial = Character.toString(pegawai.status.charAt(0));
            websiteUrl = intent.getStringExtra("url_website");
        }



        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Raises the toolbar in its parent's drawing order so it is drawn above sibling views, and
        // the empty title leaves only the drawer toggle in the bar.
        toolbar.bringToFront();
        getSupportActionBar().setTitle("");

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Index 0 is the first header view of the NavigationView, which holds the name and status
        // fields.
        View hView =  navigationView.getHeaderView(0);
        txtNama = (TextView)hView.findViewById(R.id.txt_nama);
        txtStatus = (TextView)hView.findViewById(R.id.txt_status);

        // Same condition as above, checked again because the header views only exist after the
        // lookups just made.
        if(intent.getSerializableExtra("peg") != null) {
            txtNama.setText(pegawai.nama);
            txtStatus.setText(pegawai.status);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so the options menu has no items of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // action_settings is consumed without any action; other ids go to the default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Dashboard does nothing here beyond the drawer close at the end.
        if (id == R.id.nav_dashboard) {
        } else if (id == R.id.nav_logout) {
            // Logout overwrites both stored credentials through CredentialStore, opens
            // LoginActivity, and finish() removes this screen from the back stack.
            CredentialStore.saveUsername("",this);
            CredentialStore.savePassword("",this);
            startActivity(new Intent(this,LoginActivity.class));
            finish();

        } else if (id == R.id.nav_about) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View subView = inflater.inflate(R.layout.dialog_about, null);
            AlertDialog.Builder alertDialogBuilder =
                    new AlertDialog.Builder(this);
            alertDialogBuilder.setView(subView);
            TextView websites = (TextView)subView.findViewById(R.id.txt_website);
            // websiteUrl is null when "peg" was absent; TextView.setText(null) then shows empty
            // text.
            websites.setText(websiteUrl);
            alertDialogBuilder.create().show();
        }

        // Runs after every item, including about, whose dialog stays over the closed drawer;
        // returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View view) {
        // Only fab2 is handled; clicks from any other view are ignored.
        if(view.getId() == R.id.fab2) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View subView = inflater.inflate(R.layout.user_input_dialog_box, null);
            AlertDialog.Builder alertDialogBuilder =
                    new AlertDialog.Builder(this);
            alertDialogBuilder.setView(subView);
            final EditText userInput = (EditText) subView.findViewById(R.id.userInputDialog);

            // Non-cancelable, so only the Send, Cancel or Scan buttons dismiss the dialog.
            alertDialogBuilder.setCancelable(false).setPositiveButton("Send",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Input is upper-cased, then Uri.encode percent-encodes it before it
                            // becomes the nim query value, e.g. "ab 12" becomes "AB%2012".
                            final String nim = userInput.getText().toString().toUpperCase();
                            String url = "https://exam.example/php/apps/php_0.9.9/apps/mhs/liatMahasiswa.php?type=nim&nim=".concat(Uri.encode(nim));
                            JsonArrayRequest jsArrayRequest = new JsonArrayRequest(url,
                                    new Response.Listener<JSONArray>() {
                                        @Override
                                        public void onResponse(JSONArray response) {
                                            // One Mahasiswa is reused for every element, so with
                                            // several results the last element's fields win; an
                                            // element missing a key throws JSONException, which is
                                            // printed, leaving the fields set before the failing
                                            // key.
                                            Mahasiswa mhs = new Mahasiswa();

                                            for (int i = 0; i < response.length(); i++) {
                                                try {
                                                    JSONObject obj = response.getJSONObject(i);
                                                    mhs.nim = obj.getString("nim");
                                                    mhs.nama = obj.getString("nama");
                                                    mhs.status = obj.getString("status");
                                                    mhs.diubah = obj.getString("diubah");
                                                    mhs.wajibLapor = obj.getString("wajib_lapor");
                                                    mhs.namaPenyita = obj.getString("nama_penyita");
                                                    mhs.namaPk = obj.getString("nama_pk_2");
                                                    mhs.semester = obj.getInt("semester");
                                                    mhs.keterangan = obj.getString("keterangan");
                                                    // Joins two fields with a space, e.g. "A" and "2"
                                                    // give "A 2".
                                                    mhs.kelas = obj.getString("kelas_pararel") + " " + obj.getString("kelompok");
                                                    mhs.kodeKelas = obj.getString("kode_kelas");
                                                    mhs.kodePk = obj.getString("kode_pk");
                                                    mhs.kelompok = obj.getString("kelompok");
                                                    mhs.tingkat = obj.getString("tingkat");

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // The choice depends on the array length, not on parse
                                            // success, so a non-empty array with malformed objects
                                            // still opens MahasiswaActivity.
                                            if (response.length() > 0) {
                                                Intent intent = new Intent(MainActivity2.this, MahasiswaActivity.class);
                                                intent.putExtra("mahasiswa", mhs);
                                                intent.putExtra("pegawai", pegawai);
                                                // Request code 1 is also used by startQrScan and by
                                                // the camera permission request.
                                                startActivityForResult(intent, 1);
                                            } else {
                                                // Shared builder: this title and these buttons
                                                // replace whatever the previous not-found dialog
                                                // set.
                                                MainActivity2.this.dialogBuilder.setTitle("Data Tidak Ditemukan !");
                                                dialogBuilder.setCancelable(false).setPositiveButton("Scan", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        MainActivity2.this.startQrScan();
                                                    }
                                                }).setNegativeButton("Kembali", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                });
                                                dialogBuilder.create().show();

                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Any Volley error, network or HTTP, only shows this toast;
                                    // the request is not retried.
                                    Toast.makeText(MainActivity2.this,"Gagal menghubungi server",Toast.LENGTH_SHORT).show();
                                }
                            });

                            // Queued on the app-wide queue; Volley delivers the listeners above
                            // later on the main thread.
                            AppController.getInstance().addToRequestQueue(jsArrayRequest);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).setNeutralButton("Scan", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startQrScan();
                }
            });

            alertDialogBuilder
                    .create().show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the request code passed in startQrScan. Granting does not start the scan, so
            // the user must choose Scan again; a denial or an empty grantResults array from a
            // cancelled request shows the centered toast.
            case 1: {
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    // nothing to do once the camera permission is granted
                } else {
                    Toast toast = Toast.makeText(MainActivity2.this, "PERMISSIONS NEEDED", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return;
            }
        }
    }

    /**
     * When CAMERA is missing this only requests it; otherwise QRScan is launched with pegawai and
     * the "activity" extra set to "nav_mahasiswa".
     */
    public void startQrScan() {
        if (ContextCompat.checkSelfPermission(MainActivity2.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity2.this, new String[]
                    {Manifest.permission.CAMERA
                    }, 1);
        } else {
            Intent intent = new Intent(MainActivity2.this, QRScan.class);
            intent.putExtra("pegawai", pegawai);
            intent.putExtra("activity","nav_mahasiswa");
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer absorbs the back press, so exiting takes presses with the drawer closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Example: a press at 0 s arms the flag, a press at 1.5 s calls finishAffinity and
            // closes this task's activities of the same affinity, while a press at 2.5 s only
            // re-arms it.
            if (backPressed == true) {
                super.finishAffinity();
                return;
            }
            backPressed = true;
            Toast.makeText(this, "Tekan tombol kembali lagi untuk keluar", Toast.LENGTH_SHORT).show();

            // Each arming press posts its own reset, which clears the flag 2000 ms later on the
            // main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 2000);
        }
    }
}
