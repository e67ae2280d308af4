/*
 * Sorts entries into display categories. getType checks link and directory first, then fixed
 * extension lists, then MIME prefixes. Because extensions are tested before the MIME type, "html"
 * gives WEB and "js" gives CODE even when the MIME string starts with "text".
 */
package com.mivavan.explorercore.fs;

public enum FileType {
    INDEFINITY,
    DIRECTORY,
    LINK,
    FILE,
    APK,
    IMAGE,
    TEXT,
    SOUND,
    VIDEO,
    WEB,
    CODE,
    DEVICE,
    EBOOK;

    public static FileType getType(ExplorerEntry file){
        FileType fileType;
        if (file.isLink())
            fileType = FileType.LINK;

        else if (file.isDirectory())
            fileType = FileType.DIRECTORY;

        else {
            // The extension is lower-cased, so "APK" matches; the MIME string is compared as
            // returned. getMIMEStr must not be null or startsWith throws.
            String extension = file.getExtension().toLowerCase();
            String mime = file.getMIMEStr();

            // Order decides overlaps. For "notes.log" with an unknown MIME type, every earlier
            // test fails and the "log" check returns TEXT. For "page.htm", the WEB test wins
            // before any MIME test runs.
            if (extension.equals("apk"))
                fileType = FileType.APK;

            else if (extension.equals("epub") || extension.equals("prc")
                    || extension.equals("mobi") || extension.equals("azw")
                    || extension.equals("pdb"))

                fileType = FileType.EBOOK;

            else if (extension.equals("htm") || extension.equals("html"))
                fileType = FileType.WEB;

            else if (extension.equals("c") || extension.equals("cpp")
                    || extension.equals("h") || extension.equals("cs")
                    || extension.equals("pas") || extension.equals("java")
                    || extension.equals("js") || extension.equals("pl")
                    || extension.equals("php") || extension.equals("php3")
                    || extension.equals("py") || extension.equals("rb")
                    || extension.equals("sql") || extension.equals("vb")
                    || extension.equals("rc"))

                fileType = FileType.CODE;

            else if (mime.startsWith("image"))
                fileType = FileType.IMAGE;

            else if (mime.startsWith("audio"))
                fileType = FileType.SOUND;

            else if (mime.startsWith("text")
                    || extension.equals("log"))
                fileType = FileType.TEXT;

            else if (mime.startsWith("video"))
                fileType = FileType.VIDEO;

            else if (mime.startsWith("device"))
                fileType = FileType.DEVICE;

            else
                fileType = FileType.FILE;
        }

        return fileType;
    }
}
