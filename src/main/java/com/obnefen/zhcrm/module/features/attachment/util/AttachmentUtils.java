package com.obnefen.zhcrm.module.features.attachment.util;

import android.widget.ImageView;

import com.obnefen.zhcrm.R;

import java.util.Locale;

/**
 * 附件工具类: file type from a file name, its icon and MIME type, size and time texts.
 */
public class AttachmentUtils {

    /** File types, the index into the tables below; 0 is any other file. */
    static final int OTHER = 0, IMAGE = 1, WORD = 2, EXCEL = 3, PPT = 4, PDF = 5, TEXT = 6,
            AUDIO = 7, VIDEO = 8, ZIP = 9, APK = 10;

    /**
     * The row index is the type constant. Row 0 is empty, so OTHER is never matched. All tables
     * here must keep this order and length.
     */
    private static final String[][] EXTENSIONS = {
            {},
            {"jpg", "jpeg", "png", "gif", "bmp", "webp"},
            {"doc", "docx", "wps"},
            {"xls", "xlsx", "et"},
            {"ppt", "pptx", "dps"},
            {"pdf"},
            {"txt", "log"},
            {"mp3", "amr", "wav", "aac", "m4a", "ogg"},
            {"mp4", "3gp", "avi", "mov", "rmvb", "mkv"},
            {"zip", "rar", "7z", "gz", "tar"},
            {"apk"},
    };

    /**
     * Indexed by the type constants, in the same order as EXTENSIONS.
     */
    private static final String[] MIME_TYPES = {
            "*/*", "image/*", "application/msword", "application/vnd.ms-excel",
            "application/vnd.ms-powerpoint", "application/pdf", "text/plain", "audio/*", "video/*",
            "application/zip", "application/vnd.android.package-archive",
    };

    /** Icons in lists of the cloud drive (style 1). */
    private static final int[] ICONS_LIST = {
            R.drawable.icon_file_other, R.drawable.icon_file_image, R.drawable.icon_file_word,
            R.drawable.icon_file_excel, R.drawable.icon_file_ppt, R.drawable.icon_file_pdf,
            R.drawable.icon_file_text, R.drawable.icon_file_audio, R.drawable.icon_file_video,
            R.drawable.icon_file_zip, R.drawable.icon_file_apk,
    };

    /** Small icons of attachment rows (style 2). */
    private static final int[] ICONS_SMALL = {
            R.drawable.icon_attach_other, R.drawable.icon_attach_image, R.drawable.icon_attach_word,
            R.drawable.icon_attach_excel, R.drawable.icon_attach_ppt, R.drawable.icon_attach_pdf,
            R.drawable.icon_attach_text, R.drawable.icon_attach_audio, R.drawable.icon_attach_video,
            R.drawable.icon_attach_zip, R.drawable.icon_attach_apk,
    };

    /** Type of a file by the extension of its name ("a.DOCX" is a Word file); 0 when unknown. */
    public static int getFileType(String fileName) {
        if (fileName == null) {
            return OTHER;
        }
        // With no dot, lastIndexOf gives -1 and the whole name is compared, so "pdf" alone is a
        // PDF. "a.tar.gz" is judged by "gz", and a trailing dot gives OTHER.
        int dot = fileName.lastIndexOf('.');
        // Locale.ROOT keeps lowercasing the same on every device locale.
        String ext = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        // The search starts at row 1, since row 0 is empty. The first matching extension wins.
        for (int type = 1; type < EXTENSIONS.length; type++) {
            for (String e : EXTENSIONS[type]) {
                if (e.equals(ext)) {
                    return type;
                }
            }
        }
        return OTHER;
    }

    public static int fileTypeOf(String fileName) {
        return getFileType(fileName);
    }

    /** Icon of a file type; style 1 the cloud drive's list icons, any other the small attachment icons. */
    public static int getFileIcon(int fileType, int style) {
        int[] icons = style == 1 ? ICONS_LIST : ICONS_SMALL;
        // Type 0, negative types and types past the table get the icon for other files.
        return fileType > 0 && fileType < icons.length ? icons[fileType] : icons[OTHER];
    }

    public static int getFileIcon(String fileName, int style) {
        return getFileIcon(getFileType(fileName), style);
    }

    public static int getFileIconRes(int fileType, int style) {
        return getFileIcon(fileType, style);
    }

    public static void setFileIcon(ImageView imageView, String fileName) {
        // Always uses the small attachment icons (style 2).
        imageView.setImageResource(getFileIcon(getFileType(fileName), 2));
    }

    /** MIME type to open a file of this type with; any other type opens as any. */
    public static String getMimeType(int fileType) {
        return fileType > 0 && fileType < MIME_TYPES.length ? MIME_TYPES[fileType] : MIME_TYPES[OTHER];
    }

    /** A byte count as text: 512 gives "512B", 1536 gives "1.50KB", 3145728 gives "3.00MB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        // The value is divided until it is below 1024 or reaches GB. Two terabytes therefore give
        // "2048.00GB".
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.ROOT keeps the dot as decimal separator.
        return String.format(Locale.ROOT, "%.2f%s", value, units[unit]);
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    /** A server time "yyyy-MM-dd HH:mm:ss" without its seconds; a shorter text as it is. */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        // The first 16 characters are "yyyy-MM-dd HH:mm".
        return time.length() >= 16 ? time.substring(0, 16) : time;
    }
}
