/*
 * Drives the exam-attendance and paper hand-over screens end to end against the exam server
 * started for each test. Attendance tests log in as staff P001 and open a schedule by its code.
 * They then add students by typed NIM or by QR scan and check two things: the dialog titles the
 * screen answers with, and the rows the server ends up holding. Hand-over tests log in as D001,
 * scan a schedule code and save who gave and who took the papers. Stopping the server partway
 * through a test checks the failure toasts and dialogs.
 */
package com.pelvatia.xa.examapps;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.pelvatia.xa.examapps.objek.Payload;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Take exam attendance, hand over exam papers. */
public class AbsenUjianTest extends AppTestBase {

    /**
     * Opens a schedule through the dashboard's scan button and its typed-code dialog, then waits
     * for JDW001's four-student class and its one barred student, so every caller must pass that
     * schedule.
     */
    private static AbsenUjianMhs openSchedule(String code) {
        MainActivity main = loginAs("P001");
        main.findViewById(R.id.btn_scan).performClick();
        answerDialog(R.id.userInputDialog, code, DialogInterface.BUTTON_POSITIVE);
        AbsenUjianMhs absen = awaitNext(main);
        await("class and barred lists", () -> absen.daftarMahasiswa.size() == 4 && absen.daftarCekal.size() == 1);
        return absen;
    }

    /**
     * Adds a student through the typed-NIM dialog, which shows the fixed prefix J3A and takes only
     * the digits, so 118001 becomes J3A118001. The dialog is dismissed so that the title check of
     * the next call cannot read this one.
     */
    private static void typeNim(AbsenUjianMhs absen, String digits, String expectedTitle) {
        absen.findViewById(R.id.fab2).performClick();
        assertEquals("J3A", text(dialog().findViewById(R.id.nim_pk)));
        answerDialog(R.id.nim, digits, DialogInterface.BUTTON_POSITIVE);
        assertEquals(expectedTitle, dialogTitle());
        dialog().dismiss();
    }

    /**
     * Taps the scan button and builds the QRScan activity it started, since Robolectric does not
     * launch started activities by itself.
     */
    private static QRScan scanner(AbsenUjianMhs absen) {
        absen.findViewById(R.id.fab).performClick();
        return next(absen);
    }

    /**
     * Feeds the scanner a decoded QR text as the camera would, and checks the title of the dialog
     * it answers with.
     */
    private static void scan(QRScan scan, String text, String expectedTitle) {
        scan.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        assertEquals(expectedTitle, dialogTitle());
    }

    @Test
    public void attendanceIsTakenAndUploaded() {
        // The lowercase code still opens schedule JDW001, the row the server is searched for
        // below.
        AbsenUjianMhs absen = openSchedule("jdw001");
        assertEquals("Komunikasi", text(absen, R.id.txt_pk));
        assertEquals("Komunikasi Massa", text(absen, R.id.txt_mk));
        assertEquals("12-17-2026 / 08:00-10:00", text(absen, R.id.txt_waktu_ujian));
        await("counts", () -> text(absen, R.id.txt_total_mahasiswa).equals("4"));
        assertEquals("1", text(absen, R.id.txt_cekal));

        typeNim(absen, "118001", "Data Berhasil Ditambahkan");
        QRScan scan = scanner(absen);
        // The text after the slash is dropped, so only J3A118002 is marked present on the server
        // below.
        scan(scan, "J3A118002/2018", "Data Berhasil Ditambahkan");
        press(DialogInterface.BUTTON_NEGATIVE);
        // Pressing the negative button closes the scanner with its result intent. Robolectric does
        // not hand that result back, so the test passes it to onActivityResult itself, with
        // request code 1.
        Intent scanned = shadowOf(scan).getResultIntent();
        absen.onActivityResult(1, Activity.RESULT_OK, scanned);
        // The attendance tab's count covers both the typed and the scanned student.
        assertEquals("Absensi (2)", ((TabLayout) absen.findViewById(R.id.tabs)).getTabAt(1).getText().toString());

        ((EditText) absen.findViewById(R.id.txt_pengawas_1)).setText("Agus Salim");
        ((CheckBox) absen.findViewById(R.id.check_pns_1)).setChecked(true);
        absen.findViewById(R.id.selesai).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        await("present students on the server", () -> server.find("hadir", "kode_jadwal", "JDW001", "status", "H",
                "nim", "J3A118002") != null && server.find("hadir", "nim", "J3A118001", "status", "H") != null);
        // Moves the main looper's clock two seconds on, so work posted with a delay before the
        // success dialog can run; idle() alone runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        awaitDialog("Sukses Upload Data !");
        // Class members who were not marked present are uploaded too: the unmarked one as A and
        // the barred one as C.
        await("the rest absent", () -> server.find("hadir", "nim", "J3A118003", "kode_jadwal", "JDW001", "status", "A")
                != null && server.find("hadir", "nim", "J3A118004", "status", "C") != null);
        // The typed supervisor name and the ticked PNS box are saved on the schedule row, the box
        // as the text 1.
        assertEquals("Agus Salim", server.find("jadwal", "kode_jadwal", "JDW001").get("pengawas_1"));
        assertEquals("1", server.find("jadwal", "kode_jadwal", "JDW001").get("pns_1"));
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the success dialog closes the attendance screen.
        assertTrue(absen.isFinishing());
    }

    @Test
    public void scannerRefusesDuplicateBarredAndOtherClassInThatOrder() {
        AbsenUjianMhs absen = openSchedule("JDW001");
        QRScan scan = scanner(absen);
        scan(scan, "J3A118003", "Data Berhasil Ditambahkan");
        // Scanning the same NIM twice is reported as a duplicate and not added again.
        scan(scan, "J3A118003", "Data Duplikat");
        // J3A118004 is the barred student; this title has a lowercase g.
        scan(scan, "J3A118004", "Data gagal Ditambahkan");
        scan(scan, "J3A118006", "Data Gagal Ditambahkan / Bukan Kelas Ini");
        // A NIM cut short matches no class member and gets the same refusal as a student of
        // another class.
        scan(scan, "J3A11", "Data Gagal Ditambahkan / Bukan Kelas Ini");
        press(DialogInterface.BUTTON_NEGATIVE);
        // Only accepted scans come back in the nimListAdd extra.
        assertEquals(Arrays.asList("J3A118003"), shadowOf(scan).getResultIntent().getStringArrayListExtra("nimListAdd"));
    }

    @Test
    public void failedClassAndBarredListsAreEachTold() {
        MainActivity main = loginAs("P001");
        main.findViewById(R.id.btn_scan).performClick();
        answerDialog(R.id.userInputDialog, "JDW001", DialogInterface.BUTTON_POSITIVE);
        // Waits only until the schedule screen has been asked for, then stops the server before
        // that screen is built, so its own loading of both lists fails.
        await("the schedule", () -> shadowOf(main).peekNextStartedActivity() != null);
        server.stop();
        next(main);
        // The class list and the barred list each show their own failure toast.
        await("two toasts", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("Gagal menghubungi server", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scheduleScanFromTheUjianMenuOpensAttendance() {
        // The scanner is started as the exam menu starts it, with a bare staff payload of status P
        // and no login.
        Payload pegawai = new Payload();
        pegawai.status = "P";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRScan.class)
                .putExtra("activity", "nav_ujian").putExtra("pegawai", pegawai);
        QRScan scan = Robolectric.buildActivity(QRScan.class, intent).setup().get();
        // A schedule code scanned on this path opens attendance directly, with no typed-code
        // dialog.
        scan.handleResult(new Result("JDW001", null, null, BarcodeFormat.QR_CODE));
        assertTrue(awaitNext(scan) instanceof AbsenUjianMhs);
    }

    @Test
    public void typedNimOfBarredOrOtherClassIsRefused() {
        AbsenUjianMhs absen = openSchedule("JDW001");
        // A typed barred NIM gets a differently worded title than a scanned one.
        typeNim(absen, "118004", "Data gagal ditambahkan!");
        typeNim(absen, "118006", "Data Gagal Ditambahkan / Bukan Kelas Ini");
        // With nothing added, the tab shows no count.
        assertEquals("Absensi", ((TabLayout) absen.findViewById(R.id.tabs)).getTabAt(1).getText().toString());
    }

    @Test
    public void unknownScheduleCodeShowsNotFound() {
        MainActivity main = loginAs("P001");
        main.findViewById(R.id.btn_scan).performClick();
        // A code the server lacks ends in the not-found dialog instead of opening attendance.
        answerDialog(R.id.userInputDialog, "JDW999", DialogInterface.BUTTON_POSITIVE);
        awaitDialog("Data Tidak Ditemukan !");
    }

    /**
     * Logs in as D001, opens the hand-over scanner from its dashboard card, scans the code and
     * returns the hand-over screen that opens.
     */
    private static Penyerahan scanHandOver(String code) {
        MainActivity main = loginAs("D001");
        main.findViewById(R.id.btn_penyerahan).performClick();
        QRScan scan = next(main);
        scan.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        return awaitNext(scan);
    }

    @Test
    public void papersHandOverIsStored() {
        Penyerahan penyerahan = scanHandOver("JDW004");
        assertEquals("Fotografi", text(penyerahan, R.id.txt_mk));
        assertEquals("Ir. Susanti", text(penyerahan, R.id.txt_koordinator));
        // The giver's field starts empty even though a coordinator is shown, so both names must be
        // typed.
        assertEquals("", text(penyerahan, R.id.txt_penyerah));
        ((EditText) penyerahan.findViewById(R.id.txt_penyerah)).setText("Ir. Susanti");
        ((EditText) penyerahan.findViewById(R.id.txt_penerima)).setText("Tata Usaha");
        penyerahan.findViewById(R.id.btnSimpan).performClick();
        awaitDialog("Sukses Upload Data !");
        // The receiver is written to the schedule row, and the logged-in staff member rides along
        // in the screen's intent.
        assertEquals("Tata Usaha", server.find("jadwal", "kode_jadwal", "JDW004").get("penerima"));
        assertEquals("D001", ((Payload) penyerahan.getIntent().getSerializableExtra("pegawai")).npm);
    }

    @Test
    public void handOverFailsWhenTheServerFails() {
        Penyerahan penyerahan = scanHandOver("JDW004");
        // Stopping the server after the screen has loaded makes only the save fail.
        server.stop();
        penyerahan.findViewById(R.id.btnSimpan).performClick();
        awaitDialog("Gagal Upload Data !");
    }
}
