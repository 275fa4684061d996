/*
 * Runs an exam attendance screen. On creation it reads an ExamSchedule from the starting Intent
 * and queues two JSON array requests keyed by its kodeJadwal, which fill daftarMahasiswa and
 * daftarCekal in the background. It shows a two-page ViewPager with an InfoFragment on page 0 and
 * an AttendanceFragment on page 1. Students reach page 1 either by a typed NIM checked in addNim
 * or through a QRScan activity whose returned list onActivityResult matches. The selesai button
 * then queues one upload per student on page 1 plus one upload of the InfoFragment's checkbox
 * values. Both fragments are looked up by the tag FragmentPagerAdapter gives each page, so the
 * page order in SectionsPagerAdapter must not change.
 */
package com.pelvatia.xa.examapps;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvatia.xa.examapps.fragment.AttendanceFragment;
import com.pelvatia.xa.examapps.fragment.InfoFragment;
import com.pelvatia.xa.examapps.objek.AppController;
import com.pelvatia.xa.examapps.objek.ExamSchedule;
import com.pelvatia.xa.examapps.objek.Mahasiswa;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the downloaded student lists and the NIMs added in this session, and is the owner the two
 * fragments are read from when uploading.
 */
public class AbsenUjianMhs extends AppCompatActivity {
    /**
     * Set from the "activity" extra of the starting Intent; it is only stored here.
     */
    public String previousActivity;
    /**
     * Filled by the first request's response; this is the only list that addNim and
     * onActivityResult match NIMs against.
     */
    List<Mahasiswa> daftarMahasiswa;
    /**
     * Comes from the "jadwalUjian" serializable extra; its kodeJadwal keys both requests and the
     * upload, and its kodePk picks the NIM prefix in the manual-entry dialog.
     */
    public ExamSchedule jadwalUjian;
    /**
     * Filled by the second request. Each entry carries nim, status and keterangan but no nama. A
     * match here blocks a manual add in addNim.
     */
    List<Mahasiswa> daftarCekal;

    private TabLayout tabLayout;
    /**
     * Shared by the confirmation dialog of selesaiButton and every result dialog in addNim. Each
     * use resets the title, message and buttons before calling create, so settings from one use do
     * not carry into the next.
     */
    private AlertDialog.Builder dialogBuilder;

    /**
     * Rebuilt from daftarMahasiswa on every scan-button click, so the scanner always gets the
     * current downloaded list.
     */
    private ArrayList<String> listMahasiswa;
    private ArrayList<String> nimListCekal;
    /**
     * NIMs added so far. addNim appends to it, and onActivityResult replaces it with the list
     * QRScan sends back, so both paths share one running list.
     */
    private ArrayList<String> nimListAdd;
    private ImageButton selesaiButton;

    /**
     * The {@link FragmentPagerAdapter} that provides the fragment for each section.
     */
    private SectionsPagerAdapter pagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absen_ujian_mhs);

        // The lists start empty and are only filled when the network responses arrive. Until then,
        // addNim reports every NIM as not found.
        daftarMahasiswa = new ArrayList<Mahasiswa>();
        daftarCekal     = new ArrayList<Mahasiswa>();

        listMahasiswa   = new ArrayList<String>();
        nimListCekal    = new ArrayList<String>();
        nimListAdd  = new ArrayList<String>();

        //Get the Intent that started this activity and extract the string
        Intent intent = getIntent();
        previousActivity = intent.getStringExtra("activity");

        // The code reads jadwalUjian.kodeJadwal right below, so the Intent must carry this extra
        // or onCreate fails on the null value.
        jadwalUjian = (ExamSchedule) intent.getSerializableExtra("jadwalUjian");

        String mStringUrl = "https://campus.example/php/sv_apps/php_0.9.9/pelvatia/ambilDaftarHadirUjianQR.php?qr_code=" + jadwalUjian.kodeJadwal;
        //Create a new request
        JsonArrayRequest mJsonArrayRequest = new JsonArrayRequest(mStringUrl,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object result) {
                        JSONArray response = (JSONArray) result;

                        // A JSONException on one element is printed and skipped, so one malformed
                        // entry does not stop the others from being added.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // Each object must have nim, nama, status and keterangan keys;
                                // getString throws if any is missing and that student is dropped.
                                JSONObject obj = response.getJSONObject(i);
                                Mahasiswa newMhs = new Mahasiswa();
                                newMhs.nim = obj.getString("nim");
                                newMhs.nama = obj.getString("nama");
                                newMhs.status = obj.getString("status");
                                newMhs.keterangan = obj.getString("keterangan");

                                daftarMahasiswa.add(newMhs);

                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a failed request the list stays empty and only a short toast is
                        // shown; nothing retries the request.
                        Toast.makeText(AbsenUjianMhs.this, "Gagal menghubungi server", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // The request runs asynchronously, so the code below sets up the UI without waiting for
        // any data.
        AppController.getInstance().addToRequestQueue(mJsonArrayRequest);

        // The second request reuses the same local variables; the first request is already queued,
        // so reassigning them does not affect it.
        mStringUrl = "https://records.example/sv_api/home/" + jadwalUjian.kodeJadwal;
        //Create a new request
        mJsonArrayRequest = new JsonArrayRequest(mStringUrl,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object result) {
                        JSONArray response = (JSONArray) result;

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                Mahasiswa newMhs = new Mahasiswa();
                                // Only nim, status and keterangan are read here. The daftarCekal
                                // entries are matched by nim alone.
                                newMhs.nim = obj.getString("nim");
                                newMhs.status = obj.getString("status");
                                newMhs.keterangan = obj.getString("keterangan");

                                daftarCekal.add(newMhs);

                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(AbsenUjianMhs.this, "Gagal menghubungi server", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // The two responses can arrive in either order, and each fills its own list independently
        // of the other.
        AppController.getInstance().addToRequestQueue(mJsonArrayRequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The action bar exists only after setSupportActionBar, and the null check guards against
        // a theme that provides none.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Absensi Ujian");
        }

        selesaiButton = (ImageButton) findViewById(R.id.selesai);

        // Create a Dialog Builder
        dialogBuilder = new AlertDialog.Builder(this);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Processing...");
        progressDialog.setMessage("Please wait.");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);

        // Create the adapter that will return a fragment for each of the two
        // sections of the activity.
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.container);
        // getItem in SectionsPagerAdapter gives page 0 InfoFragment and page 1 AttendanceFragment;
        // the tag lookups later in this class depend on this mapping.
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // Listeners are added in both directions, so swiping moves the tab indicator and tapping a
        // tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // Sets the starting label of the attendance tab. addNim and onActivityResult later append
        // the adapter's item count to it, for example "Absensi (3)".
        tabLayout.getTabAt(1).setText("Absensi");

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        FloatingActionButton fab2 = (FloatingActionButton) findViewById(R.id.fab2);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(AbsenUjianMhs.this, QRScan.class);
                i.putExtra("activity", "AbsenUjianMhs");

                // Both lists are cleared before being refilled, so repeated clicks do not stack
                // duplicate NIMs into the extras.
                listMahasiswa.clear();
                nimListCekal.clear();
                for (int a=0; a<daftarMahasiswa.size(); a++) {
                    listMahasiswa.add(daftarMahasiswa.get(a).nim);
                }

                // Only the nim of each daftarCekal entry is passed on, as nimListCekal.
                for (int a=0; a<daftarCekal.size(); a++) {
                    nimListCekal.add(daftarCekal.get(a).nim);
                }

                i.putStringArrayListExtra("listMahasiswa", listMahasiswa);
                i.putStringArrayListExtra("nimListAdd", nimListAdd);
                // The scanner receives all three lists. In onActivityResult the code expects
                // QRScan to return an updated "nimListAdd" in its result Intent.
                i.putStringArrayListExtra("nimListCekal", nimListCekal);

                // Request code 1 is the value onActivityResult checks before reading the result.
                startActivityForResult(i,1);
            }
        });

        // Keeps a reference to the activity, because inside the anonymous listener "this" refers
        // to the listener itself.
        final AbsenUjianMhs activity = this;
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // get user_input_dialog_box_3.xml view
                LayoutInflater li = LayoutInflater.from(activity);
                View promptsView = li.inflate(R.layout.user_input_dialog_box_3, null);
                // Create a Dialog Builder
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                // Set the View to the Dialog Builder
                dialogBuilder.setView(promptsView);

                final EditText nim = (EditText) promptsView.findViewById(R.id.nim);
                final TextView nimPrefix = (TextView) promptsView.findViewById(R.id.nim_pk);
                // Picks the prefix shown before the typed digits. For example, kodePk "X" gives
                // "J3", "v" or "S" gives "J3T" because equalsIgnoreCase ignores case, and "A"
                // gives "J3A".
                String nim_pk = "J3";
                if (jadwalUjian.kodePk.equalsIgnoreCase("X")) {
                    nim_pk = "J3";
                } else if (jadwalUjian.kodePk.equalsIgnoreCase("V") || jadwalUjian.kodePk.equalsIgnoreCase("S")) {
                    nim_pk = "J3T";
                } else {
                    nim_pk = "J3" + jadwalUjian.kodePk;
                }
                nimPrefix.setText(nim_pk);

                // Set properties for dialog
                dialogBuilder.setCancelable(false).setPositiveButton("Tambah", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Builds the full NIM from the shown prefix and the typed text, so
                                // prefix "J3A" with input "12345" becomes "J3A12345". An empty
                                // input still calls addNim, with just the prefix.
                                String nimString = nimPrefix.getText().toString() + nim.getText().toString();
                                addNim(nimString);
                            }
                        })
                        .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                // create an alert dialog
                AlertDialog alertD = dialogBuilder.create();
                alertD.show();
            }
        });

        // Uploading happens only after the user confirms in a dialog. Cancelling the dialog sends
        // nothing.
        selesaiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.setTitle("Upload Data ?");
                dialogBuilder.setMessage(null);
                dialogBuilder.setCancelable(false).setPositiveButton("Upload", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the upload starts, so its own progressDialog
                        // from the fragment takes over the screen.
                        dialog.cancel();

                        // Submit data absen
                        Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + 1);

                        // The cast assumes page 1 has already been created by the pager.
                        // findFragmentByTag returns null for a page that has not been instantiated
                        // yet.
                        AttendanceFragment uploadkehadiran = (AttendanceFragment) f;
                        uploadkehadiran.progressDialog.setMessage("Uploading...");

                        uploadkehadiran.progressDialog.setCancelable(false);
                        uploadkehadiran.progressDialog.show();

                        // Gets the activity back through the fragment's context. That context is
                        // this AbsenUjianMhs, so it yields the same jadwalUjian.
                        AbsenUjianMhs theActivity = (AbsenUjianMhs) uploadkehadiran.getContext();
                        uploadkehadiran.kodeJadwal = theActivity.jadwalUjian.kodeJadwal;
                        uploadkehadiran.keterangan = theActivity.jadwalUjian.keterangan;
                        // The fragment's status field is set to "H" before any request is built,
                        // so every request below is built after it.
                        uploadkehadiran.status = "H";
                        if (uploadkehadiran.students.size() > 0) {
                            for (int c = 0; c < uploadkehadiran.students.size(); c++) {
                                final Mahasiswa item = uploadkehadiran.students.get(c);

                                // One request is queued for each student, and all of them share
                                // the same URL and the fragment's ResultOK and ResultError
                                // listeners.
                                AttendanceFragment.updateData mLoadRequest = uploadkehadiran.new updateData("https://campus.example/php/sv_apps/php_0.9.9/pelvatia/updateUjianHadir.php", uploadkehadiran.new ResultOK(), uploadkehadiran.new ResultError(), item);

                                AppController.getInstance().addToRequestQueue(mLoadRequest);
                                // Only on the last iteration is postUploadAction scheduled. It
                                // fires 2000 ms after the last request is queued, whether or not
                                // the queued requests have finished by then.
                                if (c == uploadkehadiran.students.size()-1) {
                                    int uploadDelay = 2000;
                                    new Handler().postDelayed(uploadkehadiran.new postUploadAction(theActivity), uploadDelay);
                                }
                            }
                        } else {
                            // With no students there is nothing to send, so the progress dialog is
                            // closed and the success dialog is shown at once.
                            uploadkehadiran.progressDialog.dismiss();
                            uploadkehadiran.alertDialog.setTitle("Sukses Upload Data !");
                            uploadkehadiran.alertDialog.setCancelable(false).setPositiveButton("Ok", uploadkehadiran.new OnSuccess(theActivity));
                            uploadkehadiran.alertDialog.create().show();
                        }

                        // Upload data pengawas
                        InfoFragment informasi = (InfoFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + 0);

                        // Both values are reset to 0 first and set to 1 only for a checked box, so
                        // an unchecked box always sends 0 even after an earlier upload.
                        informasi.pns1Value = 0;
                        informasi.pns2Value = 0;
                        if (informasi.pns1Check.isChecked()) {
                            informasi.pns1Value = 1;
                        }
                        if (informasi.pns2Check.isChecked()) {
                            informasi.pns2Value = 1;
                        }

                        informasi.progressDialog.setMessage("Uploading...");
                        informasi.progressDialog.setCancelable(false);
                        informasi.progressDialog.show();
                        // The request reads the pns1Value and pns2Value fields set just above, so
                        // this line must stay after those assignments.
                        InfoFragment.updateData mLoadRequest = informasi.new updateData("https://campus.example/php/sv_apps/php_0.9.9/pelvatia/updatePengawas.php", informasi.new ResultOK(), informasi.new ResultError());
                        AppController.getInstance().addToRequestQueue(mLoadRequest);
                    }
                }).setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Returns RESULT_OK to the caller with the "activity" extra set to "absen_ujian_mhs_back",
     * then closes this screen.
     */
    public final void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("activity", "absen_ujian_mhs_back");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Adds one student by NIM, comparing without regard to case. It succeeds only if the NIM is in
     * daftarMahasiswa and not in daftarCekal. Every outcome ends with one dialog, either blocked,
     * added or not found.
     */
    public final void addNim(String nim) {
        Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + 1);

        Boolean isNIMExist = false;
        for (int i=0; i<daftarMahasiswa.size(); i++) {
            if ( nim.equalsIgnoreCase(daftarMahasiswa.get(i).nim)) {
                isNIMExist = true;
                // The daftarCekal search runs only after a daftarMahasiswa match, so a NIM found
                // only in daftarCekal is reported as not found.
                Boolean cekalStatus = false;
                for (int c=0; c<daftarCekal.size(); c++) {
                    if (nim.equalsIgnoreCase(daftarCekal.get(c).nim)) {
                        cekalStatus = true;
                        break;
                    }
                }

                if (cekalStatus) {
                    dialogBuilder.setTitle("Data gagal ditambahkan!");
                    dialogBuilder.setMessage("Mahasiswa terkena Cekal ! \nNIM : "+nim);
                    dialogBuilder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();
                }
                else {
                    // The cast assumes page 1 exists, as in the upload path.
                    AttendanceFragment addFragment = (AttendanceFragment) f;
                    addFragment.addStudent(daftarMahasiswa.get(i));

                    // The NIM is stored as it appears in daftarMahasiswa rather than as typed, so
                    // case differences from the input are not kept.
                    nimListAdd.add(daftarMahasiswa.get(i).nim);

                    // The tab count comes from the fragment adapter's item count, not from
                    // nimListAdd, so the two numbers can differ after the list has been replaced
                    // by a scan result.
                    tabLayout.getTabAt(1).setText("Absensi (" + Integer.toString(addFragment.adapter.getItemCount()) + ")");

                    dialogBuilder.setTitle("Data Berhasil Ditambahkan");
                    // The message shows the running size of nimListAdd. For example, the third NIM
                    // added in the session shows "Jumlah Data : 3".
                    dialogBuilder.setMessage("NIM : "+nim+ "\nJumlah Data : "+Integer.toString(nimListAdd.size()));
                    dialogBuilder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();
                }
                // Stops at the first matching student, so a NIM listed twice in daftarMahasiswa is
                // added only once per call.
                break;
            }
        }

        // Reached when no entry matched. This includes the case where daftarMahasiswa is still
        // empty because its response has not arrived.
        if (isNIMExist == false) {
            dialogBuilder.setTitle("Data Gagal Ditambahkan / Bukan Kelas Ini");
            dialogBuilder.setMessage(null);
            dialogBuilder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result of the scan started with request code 1 is handled; any other request
        // code is ignored.
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // Items telah di add di QRScan
                nimListAdd = data.getStringArrayListExtra("nimListAdd");

                // Each returned NIM is matched against daftarMahasiswa without regard to case.
                // Every matching student is passed to addStudent, and returned NIMs with no match
                // are skipped.
                for (int d=0; d<nimListAdd.size(); d++) {
                    // The same fragment is looked up again on every outer iteration, which gives
                    // the same page 1 fragment each time.
                    Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + 1);
                    for (int i = 0; i < daftarMahasiswa.size(); i++) {
                        if (daftarMahasiswa.get(i).nim.equalsIgnoreCase(nimListAdd.get(d))) {
                            AttendanceFragment addFragment = (AttendanceFragment) f;
                            addFragment.addStudent(daftarMahasiswa.get(i));

                            // The label is refreshed after every single add, so it ends up showing
                            // the adapter's final item count.
                            tabLayout.getTabAt(1).setText("Absensi (" + Integer.toString(addFragment.adapter.getItemCount()) + ")");
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true without inflating a menu, so no menu items are added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no action taken.
            return true;
        }

        // The toolbar's up arrow, turned on in onCreate, acts like the back button and does not
        // return a result.
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public final class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Only positions 0 and 1 are handled; any other position returns null. getCount keeps the
         * pager from asking for other positions.
         */
        @Override
        public final Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Fragment frag = null;
            switch (position) {
                case 0:
                    frag = new InfoFragment();
                    break;
                case 1:
                    frag = new AttendanceFragment();
                    break;
            }
            return frag;
        }

        @Override
        public final int getCount() {
            // This count must match the cases in getItem, and the lookups by tag use positions 0
            // and 1 only.
            return 2;
        }
    }
}
