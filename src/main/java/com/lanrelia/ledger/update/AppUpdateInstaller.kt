/*
 * Downloads an update APK with the system DownloadManager and opens the package installer when the
 * download finishes. startUpdate first checks whether the app may install packages. If it may not,
 * it opens the settings screen and stops, so the user has to start the update again. Otherwise it
 * queues the download and registers a receiver for that download's completion. The receiver
 * confirms the download succeeded, finds the file's URI and passes it to openInstaller, and every
 * failure on the way is reported as a toast.
 */
package com.lanrelia.ledger.update

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.widget.Toast
import androidx.core.content.ContextCompat

object AppUpdateInstaller {

    fun startUpdate(context: Context, updateInfo: AppUpdateInfo) {
        // The user must allow this app to install packages before the APK can be opened.
        if (!context.packageManager.canRequestPackageInstalls()) {
            // NEW_TASK is needed because the prompt passes the application context, which cannot
            // start an activity without it.
            val intent = Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:${context.packageName}")
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            context.startActivity(intent)

            Toast.makeText(
                context,
                "Allow DairyKhata to install updates, then tap Update Now again.",
                Toast.LENGTH_LONG
            ).show()

            // No download is queued on this path, which is why the toast asks the user to tap the
            // button again.
            return
        }

        try {
            // The version name goes into the file name, so each version is saved under its own
            // name.
            val fileName = "DairyKhata-${updateInfo.versionName}.apk"

            // The file is saved under Downloads in the app-specific external files directory, and
            // the notification stays visible after the download completes.
            val request = DownloadManager.Request(Uri.parse(updateInfo.apkUrl))
                .setTitle("DairyKhata ${updateInfo.versionName}")
                .setDescription("Downloading app update...")
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                )
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(false)
                .setDestinationInExternalFilesDir(
                    context,
                    Environment.DIRECTORY_DOWNLOADS,
                    fileName
                )

            val downloadManager =
                context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

            // The returned id is how the receiver below recognises this download and how it
            // queries the download's status.
            val downloadId = downloadManager.enqueue(request)

            Toast.makeText(
                context,
                "DairyKhata update download started.",
                Toast.LENGTH_SHORT
            ).show()

            // Waits for this download to finish, then checks its status and opens the installer.
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(receiverContext: Context, intent: Intent?) {
                    // If the intent or its extra is missing, the value is -1 and the id comparison
                    // below decides what happens.
                    val completedDownloadId =
                        intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) ?: -1L

                    // Broadcasts for other downloads are ignored, and the receiver stays
                    // registered for the right one.
                    if (completedDownloadId != downloadId) {
                        return
                    }

                    runCatching {
                        // The receiver is unregistered through the outer context, the same one
                        // that registered it. This is done before any other work so a repeated
                        // broadcast cannot run the installer twice, and runCatching ignores the
                        // error if it was already unregistered.
                        context.unregisterReceiver(this)
                    }

                    val query = DownloadManager.Query().setFilterById(downloadId)

                    // use closes the cursor. Because use is inline, each return in this block
                    // leaves onReceive entirely.
                    downloadManager.query(query).use { cursor ->
                        if (!cursor.moveToFirst()) {
                            showDownloadFailed(context)
                            return
                        }

                        val statusColumn =
                            cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)

                        val status =
                            if (statusColumn >= 0) {
                                cursor.getInt(statusColumn)
                            } else {
                                // If the status column is missing, the download is treated as
                                // failed.
                                DownloadManager.STATUS_FAILED
                            }

                        if (status != DownloadManager.STATUS_SUCCESSFUL) {
                            showDownloadFailed(context)
                            return
                        }
                    }

                    // The download can be marked successful and still yield null here, so this
                    // check is kept separate from the status check.
                    val apkUri = downloadManager.getUriForDownloadedFile(downloadId)

                    if (apkUri == null) {
                        showDownloadFailed(context)
                        return
                    }

                    openInstaller(context, apkUri)
                }
            }

            val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)

            // The receiver is exported so the broadcast from the DownloadManager can reach it. It
            // stays registered until its own download's broadcast arrives.
            ContextCompat.registerReceiver(
                context,
                receiver,
                filter,
                ContextCompat.RECEIVER_EXPORTED
            )
        } catch (exception: Exception) {
            // This catches exceptions from building the request, queuing it or registering the
            // receiver, for example an APK URL that the DownloadManager rejects.
            exception.printStackTrace()

            Toast.makeText(
                context,
                "Unable to start DairyKhata update.",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * The read-permission flag lets the installer open the downloaded file's URI. If no activity
     * can be started, the user is pointed to the completion notification kept by the request
     * instead.
     */
    private fun openInstaller(context: Context, apkUri: Uri) {
        try {
            val installIntent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(
                    apkUri,
                    "application/vnd.android.package-archive"
                )
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            context.startActivity(installIntent)
        } catch (exception: Exception) {
            exception.printStackTrace()

            Toast.makeText(
                context,
                "Update downloaded. Open the download notification to install it.",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * All three failure paths in the receiver show this one message.
     */
    private fun showDownloadFailed(context: Context) {
        Toast.makeText(
            context,
            "DairyKhata update download failed. Please try again.",
            Toast.LENGTH_LONG
        ).show()
    }
}
