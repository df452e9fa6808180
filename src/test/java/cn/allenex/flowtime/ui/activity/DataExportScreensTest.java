/*
 * Checks two share paths end to end under Robolectric. A report screen's share icon, and those of
 * its chart, overview and statistics screens, must hand a PNG to the share sheet. The data
 * manager's export must hand over a CSV with four header lines and one row per stored session.
 * MediaStoreProvider is registered at the media store authority before each test, so every entry
 * the app inserts is written to a cache file named after its id, and read() opens that same file
 * for the URI found in the shared intent. sharedIntent unwraps the chooser to its send intent, and
 * export drives the Me tab to the export button and splits the file into lines.
 */
package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import analytics.AnalyticsRecorder;
import cn.allenex.flowtime.database.model.UsageRecordModel;
import cn.allenex.flowtime.utils.CsvHelper;
import cn.allenex.flowtimezh.R;

/**
 * A session's report shared as an image, and every stored session exported as a
 * CSV file; both are handed to the Android share sheet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataExportScreensTest extends SessionsScreenSupport {

    /**
     * The host's part: the device's media store (images, downloads), each entry written to a file
     * of the app's cache (Robolectric hands out the entry's stream registered here).
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Display names by entry id, kept in insertion order, so query returns rows in the order
         * they were inserted.
         */
        private final Map<Long, String> names = new LinkedHashMap<>();
        /**
         * Last id handed out. It is pre-incremented in insert, so the first entry gets id 1 and
         * ids are never reused, even after a delete.
         */
        private long lastId;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every row carries only the id and display name columns, whatever projection is asked
            // for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME});
            names.forEach((id, name) -> {
                // Without selection args every entry is returned. With them, only entries whose
                // name equals the first arg are returned, so a lookup by file name finds earlier
                // inserts of that name.
                if (args == null || args.length == 0 || name.equals(args[0])) cursor.addRow(new Object[]{id, name});
            });
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only the display name is kept; every other inserted value is dropped.
            names.put(++lastId, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            Uri entry = ContentUris.withAppendedId(uri, lastId);
            File file = entryFile(entry);
            // Writes to the new URI go to the cache file from entryFile, so read() can later take
            // the bytes from the same path. Each call of the supplier opens a new stream, which
            // truncates the file.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(entry, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            return entry;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = names.size();
            // Removes every entry whose name equals the first arg. With no args nothing is removed
            // and 0 is returned. Files already written stay in the cache.
            names.values().removeIf(name -> args != null && args.length > 0 && name.equals(args[0]));
            return before - names.size();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void deviceMediaStore() {
        // Installs the provider for MediaStore.AUTHORITY before each test, so the MediaStore URIs
        // the app uses resolve to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The export helper is a singleton bound to the app of the run that made it.
        CsvHelper.Companion.setInstance(null);
    }

    @Test
    public void shareIconOfTheReportHandsItsImageToTheShareSheet() throws IOException {
        postSession(0, 10, new double[]{40, 60}, new int[]{60, 64});
        DataActivity report = openFirstReport();
        // The title bar's share icon, the first of its id on the screen (the report's cards hold others).
        layOut(report.getWindow().getDecorView());
        android.view.View share = report.findViewById(R.id.iv_menu_icon);
        // The icon must be visible and have a laid-out width, so the click lands on the icon the
        // screen actually shows.
        assertTrue(share.isShown() && share.getWidth() > 0);
        share.performClick();
        // The image is the report's content with a small head (name, time) and footer (the app's name).
        byte[] png = assertSharedPng(report);
        // Bytes 20 to 23 of a PNG are the big-endian image height from its IHDR header, read here
        // without decoding the image. Subtracting the content's first child's height leaves what
        // the head and footer add; for example, a 2000 px image over 1800 px of content gives 200.
        int extra = java.nio.ByteBuffer.wrap(png, 20, 4).getInt()
                - ((android.view.ViewGroup) report.findViewById(R.id.data_content)).getChildAt(0).getHeight();
        assertTrue("head and footer add " + extra + " px", extra > 0 && extra < 400);

        // A chart screen's share icon and the overview's hand over their content the same way.
        report.getDataFragment().getView().findViewById(R.id.card_value_hr).performClick();
        ChartHrActivity chart = next(report);
        tap(chart, R.id.iv_menu_icon);
        // headTimeDrawn scans the band of image rows where the share head's time line falls.
        assertTrue("the chart's image shows no time in its head", headTimeDrawn(chart, assertSharedPng(chart)));
        report.getDataFragment().getView().findViewById(R.id.card_overview).performClick();
        ReportOverviewActivity overview = next(report);
        savePng(overview, "reports_overview");
        tap(overview, R.id.iv_menu_icon);
        assertSharedPng(overview);
        // The overview's statistics card opens the statistics screen, whose share icon shares its page.
        tap(overview, R.id.card_statistics);
        StatisticsActivity statistics = next(overview);
        savePng(statistics, "reports_statistics");
        tap(statistics, R.id.iv_menu_icon);
        assertSharedPng(statistics);
    }

    private static byte[] assertSharedPng(android.app.Activity from) throws IOException {
        // Fails here if nothing went to the share sheet, or if it was not a chooser around a send
        // intent.
        Intent send = sharedIntent(from);
        assertEquals("image/png", send.getType());
        byte[] png = read(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Checks the letters of the PNG signature at bytes 1 to 3, and that more than the 8-byte
        // signature came back.
        assertTrue(png.length > 8 && png[1] == 'P' && png[2] == 'N' && png[3] == 'G');
        return png;
    }

    @Test
    public void csvExportHasOneRowPerSessionAndGoesToTheShareSheet() throws IOException {
        postSession(0, 10, new double[]{40, 60}, new int[]{60, 64});
        postSession(1, 20, new double[]{70, 80}, new int[]{70, 72});
        MainActivity main = launch();
        // Waits until both sessions and their report JSON are stored locally, so the export has
        // both rows with their reports.
        await("sessions and their reports synced", () -> records().size() == 2
                && records().stream().allMatch(r -> r.getReportJson() != null));
        List<String> sessionIds = new ArrayList<>();
        // The ids are taken in the order records() returns them, and the rows below are compared
        // in that same order.
        for (UsageRecordModel record : records()) sessionIds.add(record.getSessionId());
        String[] rows = export(main);
        // The four header lines, then one row per session: serial number, session id, start time.
        assertEquals(4 + 2, rows.length);
        // The file starts with a UTF-8 byte order mark before its first header line.
        assertTrue(rows[0].startsWith("\uFEFFField Name,serial_number,session_id"));
        for (int i = 0; i < 2; i++) {
            // cells[0] is not checked; cells 1 to 3 are the serial number, session id and start
            // time. The plain comma split assumes none of these cells holds a comma.
            String[] cells = rows[4 + i].split(",");
            // Serial numbers count from 1, so the second session's row holds "2".
            assertEquals(String.valueOf(i + 1), cells[1]);
            assertEquals(sessionIds.get(i), cells[2]);
            assertEquals(records().get(i).getLocalStartTime(), cells[3]);
        }
    }

    @Test
    public void csvExportWithoutSessionsHoldsOnlyTheHeader() throws IOException {
        MainActivity main = launch();
        String[] rows = export(main);
        // With no sessions, only the four header lines remain.
        assertEquals(4, rows.length);

        // The export guide, once storage may be used (the host's part), opens its page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        shownTab(main).getView().findViewById(R.id.item_data_manager).performClick();
        DataManagerActivity manager = next(main);
        tap(manager, R.id.tv_report_export_guide);
        Intent guide = nextIntent(manager);
        assertEquals(WebActivity.class.getName(), guide.getComponent().getClassName());
        // The guide opens WebActivity on the backend's own base URL followed by the guide page's
        // path.
        assertEquals(backend.url() + "/pages/report_export_guide", guide.getStringExtra("url"));
        // ...and reports it as the export event (5702).
        assertTrue(AnalyticsRecorder.events().stream().anyMatch(e -> "5702".equals(e.getId())));
    }

    /** Me tab, data manager, export: the rows of the file handed to the share sheet. */
    private static String[] export(MainActivity main) throws IOException {
        // Index 2 is the Me tab.
        tapTab(main, 2);
        shownTab(main).getView().findViewById(R.id.item_data_manager).performClick();
        DataManagerActivity manager = next(main);
        tap(manager, R.id.btn_export_record);
        Intent send = sharedIntent(manager);
        // The shared stream's URI is one the provider inserted, so its bytes are read straight
        // from the cache file.
        String csv = new String(read(send.getParcelableExtra(Intent.EXTRA_STREAM)), StandardCharsets.UTF_8);
        // String.split drops trailing empty strings, so a final newline adds no empty row.
        return csv.split("\n");
    }

    /** Whether the line of the share head's time (the head laid out as the share draws it) holds any drawing. */
    private static boolean headTimeDrawn(android.app.Activity activity, byte[] png) {
        android.graphics.Bitmap image = android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length);
        android.view.View head = android.view.LayoutInflater.from(activity).inflate(R.layout.layout_share_head_view, null);
        // The head is measured at exactly the image's width and at its natural height, then laid
        // out at 0,0. This makes tv_time's top and bottom the rows it takes when the head sits at
        // the top of the image.
        head.measure(android.view.View.MeasureSpec.makeMeasureSpec(image.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
        head.layout(0, 0, head.getMeasuredWidth(), head.getMeasuredHeight());
        android.view.View time = head.findViewById(R.id.tv_time);
        // The background is the leftmost pixel of the time line's first row; any other colour
        // inside the band counts as drawing.
        int background = image.getPixel(0, time.getTop());
        // If tv_time has zero height the loop never runs and the result is false.
        for (int y = time.getTop(); y < time.getBottom(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (image.getPixel(x, y) != background) return true;
            }
        }
        return false;
    }

    private static Intent sharedIntent(android.app.Activity from) {
        // nextIntent gives the intent of the next started activity, or null when none was started,
        // which the assertion below catches.
        Intent chooser = nextIntent(from);
        assertNotNull("nothing handed to the share sheet", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private static File entryFile(Uri entry) {
        // One file per entry id in the app's cache directory, shared by insert and read.
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "media-" + ContentUris.parseId(entry));
    }

    private static byte[] read(Uri uri) throws IOException {
        assertNotNull(uri);
        // Reads the whole file, and throws if the provider never wrote one for this id.
        return java.nio.file.Files.readAllBytes(entryFile(uri).toPath());
    }
}
