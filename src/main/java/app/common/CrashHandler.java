/*
 * Handles uncaught exceptions. It gathers a text report of locale, package version, build fields
 * and internal storage sizes, and captures the stack trace separately. It logs the report through
 * Logger, then relaunches SplashActivity with the report, trace and screen name as extras and
 * kills the process. appendDeviceInfo fills the shared StringBuilder, and the two memory methods
 * read one StatFs of the data directory.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.ws.areon.Screen.SplashActivity;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public String screenName;

    public Context context;

    public CrashHandler(Context context,String screenName) {
        this.context = context;
        this.screenName = screenName;
    }

    /**
     * Appends one "Label: value" line per field. If the package lookup throws, a fallback note is
     * appended without a newline, so the following "Phone Model" text continues on that same line.
     */
    public void appendDeviceInfo(final StringBuilder errorReport) {
        errorReport.append("Locale: ");
        errorReport.append(Locale.getDefault());
        errorReport.append('\n');

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            errorReport.append("Version: ");
            errorReport.append(pi.versionName);
            errorReport.append('\n');
            errorReport.append("Package: ");
            errorReport.append(pi.packageName);
            errorReport.append('\n');
        } catch (final Exception e) {
            Logger.logError("CustomExceptionHandler : Error :" + e);
            errorReport.append("Could not get Version information for ");
            errorReport.append(context.getPackageName());
        }
        errorReport.append("Phone Model ");
        errorReport.append(Build.MODEL);
        errorReport.append('\n');
        errorReport.append("Android Version : ");
        errorReport.append(Build.VERSION.RELEASE);
        errorReport.append('\n');
        errorReport.append("Board: ");
        errorReport.append(Build.BOARD);
        errorReport.append('\n');
        errorReport.append("Brand: ");
        errorReport.append(Build.BRAND);
        errorReport.append('\n');
        errorReport.append("Device: ");
        errorReport.append(Build.DEVICE);
        errorReport.append('\n');
        errorReport.append("Host: ");
        errorReport.append(Build.HOST);
        errorReport.append('\n');
        errorReport.append("ID: ");
        errorReport.append(Build.ID);
        errorReport.append('\n');
        errorReport.append("Model: ");
        errorReport.append(Build.MODEL);
        errorReport.append('\n');
        errorReport.append("Product: ");
        errorReport.append(Build.PRODUCT);
        errorReport.append('\n');
        errorReport.append("Type: ");
        errorReport.append(Build.TYPE);
        errorReport.append('\n');

        final StatFs stat = getStatFs();
        errorReport.append("Total Internal memory: ");
        errorReport.append(getTotalInternalMemory(stat));
        errorReport.append('\n');

        errorReport.append("Available Internal memory: ");
        errorReport.append(getAvailableInternalMemory(stat));
        errorReport.append('\n');

    }

    /**
     * Free bytes on the data partition are the available block count times the block size. For
     * example, 250,000 available blocks of 4096 bytes give 1,024,000,000. Storing the block size
     * in a long makes the product long arithmetic.
     */
    public long getAvailableInternalMemory(StatFs stat) {
        long blockSize = stat.getBlockSize();
        return stat.getAvailableBlocks() * blockSize;
    }

    public StatFs getStatFs() {
        final File path = Environment.getDataDirectory();
        final StatFs stat = new StatFs(path.getPath());
        return stat;
    }

    /**
     * Same calculation as the available figure, but over every block of the partition.
     */
    public long getTotalInternalMemory(StatFs stat) {
        long blockSize = stat.getBlockSize();
        return stat.getBlockCount() * blockSize;
    }

    /**
     * Starts SplashActivity with the extras "deviceinfo", "error" and "screenName", then kills its
     * own process and exits with status 0, so control does not come back to the caller.
     */
    public void restartInErrorScreen(String deviceInfo, String error, String screenName) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("deviceinfo", deviceInfo);
        intent.putExtra("error", error);
        intent.putExtra("screenName", screenName);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        context.startActivity(intent);

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * The stack trace goes only into the "error" extra. The device report holds just the header,
     * the device lines and the end marker.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        try {
            final StringBuilder errorReport = new StringBuilder();
            final Date now = new Date();
            errorReport.append("Error Report collected on : ").append(now.toString()).append('\n'). append('\n');
            errorReport.append("Informations :").append('\n');
            appendDeviceInfo(errorReport);

            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);

            exception.printStackTrace(printWriter);

            String stacktrace = result.toString();
            printWriter.close();

            errorReport.append('\n').append('\n');
            errorReport.append("**** End of current Report ***");
            Logger.logError(CrashHandler.class.getName() + " Error while sendErrorMail"
                    + errorReport);

            restartInErrorScreen(errorReport.toString(), "" + stacktrace, screenName);

        } catch (final Exception e) {
            Logger.logError(CrashHandler.class.getName()
                    + " Error while sending error e-mail \n " + e.toString());
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }
}
