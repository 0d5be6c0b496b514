/*
 * Measures, formats and clears the app's cache directories: the internal one, plus the external
 * one when external storage is mounted. clearCache deletes both cache trees and Glide's disk
 * cache. It then saves an empty message for each backed-up chat target that has no conversation in
 * the chat SDK, and hands the backup list to ChatHelper for import. getCacheSize sums getDirSize
 * over the same directories and passes the byte count to formatSize.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.club.BackupMsgData;

import app.chat.ChatHelper;
import message.ChatMessageSaver;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class CacheUtils {

    /*
    删除缓存
     */
    public static void clearCache(Context context) {

        //清除内部缓存
        deleteDir(context.getCacheDir());

        // Glide requires clearDiskCache to run off the main thread, so clearCache must be called
        // from a background thread.
        Glide.get(MyApplication.getInstance().getApplicationContext()).clearDiskCache();
        //清除外部缓存
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }

        // 环信 重新导入聊天记录
        List<BackupMsgData> backupMessages = ChatHelper.getInstance().getBackupMessages();
        Map<String, EMConversation> allConversations = EMClient.getInstance().chatManager().getAllConversations();
        // For each backup entry whose target id has no conversation yet, an empty text message
        // addressed to that id is saved and the id is passed to ChatMessageSaver. Ids that already
        // have a conversation are skipped.
        for (BackupMsgData backupMsgData : backupMessages) {
            boolean isHaveMsgHistory = allConversations.keySet().contains(backupMsgData.getToId());
            if (!isHaveMsgHistory) {
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                message.setTo(backupMsgData.getToId());
                EMClient.getInstance().chatManager().saveMessage(message);
                ChatMessageSaver.save(backupMsgData.getToId());
            }
        }
        // The import runs only after the loop has saved the empty messages.
        ChatHelper.getInstance().importBackup(backupMessages);
    }

    /**
     * Deletes depth-first, children before their parent, because File.delete fails on a non-empty
     * directory. The first failure stops the walk and returns false, leaving the remaining entries
     * in place. A null dir, such as an absent external cache, gives false, and a plain file is
     * simply deleted.
     */
    private static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }

    /*
    递归获取目录大小
     */
    public static long getDirSize(File dir) throws Exception {
        // Adds file lengths through all subdirectories. Any exception is caught and the sum
        // reached so far is returned. For example, a null or missing dir fails at once and gives
        // 0.
        long size = 0;
        try {
            File[] fileList = dir.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    //如果下面还有文件
                    size = size + getDirSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Uses units of 1024. Anything under 1024 bytes gives "0.00KB". For example, 1536 gives
     * "1.50KB" and 5242880 gives "5.00MB", rounded half up to two places.
     */
    public static String formatSize(double size) {
        // Each step divides by 1024 and stops at the first unit where the value is below 1. For
        // example, 3221225472 bytes is 3145728 KB, then 3072 MB, then 3 GB, giving "3.00GB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0.00KB";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString makes BigDecimal round the printed decimal rather than
            // the binary value, so 1.005 rounds half up to 1.01.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /*
    获取缓存大小，如果有外部缓存也要算进去
     */
    public static String getCacheSize(Context context) throws Exception {
        // Internal and external sizes are added before formatting, so an empty cache gives
        // "0.00KB".
        long fileSize = 0;
        String cacheSize;
        fileSize += getDirSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            fileSize += getDirSize(context.getExternalCacheDir());
        }
        cacheSize = formatSize(fileSize);
        return cacheSize;
    }
}
