package com.obnefen.zhcrm.module.features.attachment.util;

import com.obnefen.zhcrm.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The file rules the attachment lists, downloads and the cloud drive rest on. */
public class AttachmentUtilsTest {

    @Test
    public void typeComesFromTheLastExtensionWhateverItsCase() {
        // Only the last extension counts, so "a.pdf.zip" is ZIP, and case is ignored. No dot, or
        // null, gives OTHER.
        assertEquals(AttachmentUtils.WORD, AttachmentUtils.getFileType("报告.DOCX"));
        assertEquals(AttachmentUtils.ZIP, AttachmentUtils.getFileType("a.pdf.zip"));
        assertEquals(AttachmentUtils.OTHER, AttachmentUtils.getFileType("README"));
        assertEquals(AttachmentUtils.OTHER, AttachmentUtils.getFileType(null));
    }

    @Test
    public void iconAndMimeTypeFollowTheType() {
        // The second argument picks the icon set: 1 gives the file icons, 2 the attach icons. An
        // unknown type such as -1 falls back to the other icon.
        assertEquals(R.drawable.icon_file_pdf, AttachmentUtils.getFileIcon("a.pdf", 1));
        assertEquals(R.drawable.icon_attach_pdf, AttachmentUtils.getFileIcon(AttachmentUtils.PDF, 2));
        assertEquals(R.drawable.icon_attach_other, AttachmentUtils.getFileIcon(-1, 2));
        assertNotEquals(AttachmentUtils.getFileIcon("a.xls", 1), AttachmentUtils.getFileIcon("a.ppt", 1));
        assertEquals("application/pdf", AttachmentUtils.getMimeType(AttachmentUtils.getFileType("a.pdf")));
        assertEquals("*/*", AttachmentUtils.getMimeType(AttachmentUtils.OTHER));
    }

    @Test
    public void sizeAndTimeTexts() {
        // Under 1024 bytes the size shows in whole bytes, above it with two decimals: 1536 / 1024
        // = 1.50KB.
        assertEquals("512B", AttachmentUtils.formatFileSize(512));
        assertEquals("1.50KB", AttachmentUtils.formatFileSize(1536));
        assertEquals("3.00MB", AttachmentUtils.formatSize(3 * 1024 * 1024));
        // A full time loses its seconds. Text that is not a time passes through unchanged, and
        // null becomes empty.
        assertEquals("2026-01-02 10:20", AttachmentUtils.formatTime("2026-01-02 10:20:30"));
        assertEquals("昨天", AttachmentUtils.formatTime("昨天"));
        assertEquals("", AttachmentUtils.formatTime(null));
    }
}
