/*
 * Filesystem helpers: a recursive delete and a zip extractor. unzip walks the archive's entries,
 * creating directories and writing files under the output path. It skips any entry whose canonical
 * location falls outside that path, using isInsideDir for the check.
 */
package co.jaldera.livewallpaper.ld828043.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class FileUtils {

    /**
     * Returns only the result of deleting the top-level path: failures on children are ignored,
     * and a missing path gives false. A plain file also works, because listFiles then returns null
     * and the loop is skipped.
     */
    public static boolean deleteRecursively(final String fileUrl) {
        boolean flag = false;
        File file = new File(fileUrl);
        // 判断目录或文件是否存在
        if (file.exists()) { // 不存在返回 false
            File[] files = file.listFiles();// 声明目录下所有的文件 files[];
            for (int i = 0; files != null && i < files.length; i++) {// 遍历目录下所有的文件
                if (files[i].isDirectory()) {// 判断是否是文件夹
                    deleteRecursively(files[i].toString());// 递归删除子文件夹内容
                } else {
                    files[i].delete();// 删除文件
                }
            }
            flag = file.delete();
        }
        return flag;

    }

    /**
     * The output path must end with the separator, because entry names are appended to it as
     * strings. Without that separator nothing is extracted and false is returned, although the
     * directory may already exist by then. Returns true only after all entries are processed; any
     * IOException is printed and gives false.
     */
    public static boolean unzip(String zipFileString, String outPathString) {
        boolean result = false;
        try {
            if (!new File(outPathString).exists()) {
                new File(outPathString).mkdirs();
            }
            if (!outPathString.endsWith(File.separator)) {
                return result;
            }

            final File outDir = new File(outPathString);
            try (ZipFile zipFile = new ZipFile(zipFileString)) {
                Enumeration<?> emu = zipFile.entries();
                ZipEntry zipEntry = null;
                while (emu.hasMoreElements()) {
                    zipEntry = (ZipEntry) emu.nextElement();
                    if (zipEntry.isDirectory()) {
                        // Directory entry names end in a slash, so dropping the last character
                        // turns "a/b/" into outPath + "a/b".
                        File dir = new File(outPathString
                                + zipEntry.getName().substring(0,
                                zipEntry.getName().length() - 1));
                        if (isInsideDir(outDir, dir)) {
                            dir.mkdirs();
                        }
                        continue;
                    }
                    String fileName = zipEntry.getName();
                    File temp = new File(outPathString + fileName);
                    if (!isInsideDir(outDir, temp)) {
                        continue;
                    }
                    if (!temp.exists()) {
                        if (!temp.getParentFile().exists()) {
                            temp.getParentFile().mkdirs();
                        }
                        temp.createNewFile();
                    }
                    temp.createNewFile();
                    try (InputStream in = zipFile.getInputStream(zipEntry);
                         FileOutputStream out = new FileOutputStream(temp)) {
                        // Copies through a 10 KB buffer until read reports -1.
                        byte[] by = new byte[1024 * 10];
                        int c;
                        while ((c = in.read(by)) != -1) {
                            out.write(by, 0, c);
                            out.flush();
                        }
                    }
                }
            }
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Compares canonical paths, so ".." segments are resolved first. Appending the separator stops
     * a sibling such as /out2 from passing as inside /out.
     */
    private static boolean isInsideDir(final File dir, final File file) throws IOException {
        final String dirPath = dir.getCanonicalPath();
        final String filePath = file.getCanonicalPath();
        return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
    }
}
