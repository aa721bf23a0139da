package com.hp.autopassj.core.blacklist.license;

import com.hp.autopassj.common.util.SignatureCalculator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public class BLFileUtils {

    /**
     * Method is used to check if the given argObject is null or not.
     * @param argObject
     * @return boolean: true if object is null, else false.
     */
    public static boolean isNull(Object argObject)  {
        return (argObject == null);
    }

    /**
     * Method is used to check if the given blacklist license file exists or not.
     * @param argFile
     * @return boolean: true if file exists or else false.
     */
    public static boolean checkIfFileExists(File argFile) {
        // A null file counts as not existing rather than throwing.
        boolean exists = false;
        if (!isNull(argFile))   {
            exists = argFile.exists();
        }
        return exists;
    }

    /**
     * Method is used to check if the given blacklist license file path exists or not.
     * @param argFilePath
     * @return boolean: true if file path is not null and not empty, it further checks
     * if it exists or else returns false.
     */
    public static boolean checkIfFileExists(String argFilePath) {
        boolean exists = false;
        // Null and the empty path both report false without touching the file system.
        if (argFilePath == null || argFilePath.equals("")) {
            exists = false;
        } else  {
            File file = new File(argFilePath);
            exists = checkIfFileExists(file);
        }
        return exists;
    }

    /**
     * Method is used to generate signature for the given blacklist license file.
     * @param file:  BlackList License file.
     * @return the signature of the file content, or null if it could not be computed.
     */
    public static String generateFileSignature(File file)  {
        byte[] buf = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The buffer is sized to the whole file, so one read usually fills it; a file longer than
        // Integer.MAX_VALUE bytes overflows this cast.
        buf = new byte[(int) file.length()];
        int readNum;
        FileInputStream fis;
        String shaFileSignature = null;
        try {
            fis = new FileInputStream(file);
            // An empty file is never read, so the signature is computed over zero bytes rather
            // than skipped.
            if (buf.length > 0) {
                while ((readNum = fis.read(buf)) != -1) {
                    bos.write(buf, 0, readNum);
                }
            }
            fis.close();
            // Any missing file, read failure or unavailable algorithm falls through the empty
            // catches and leaves the result null; the stream is not closed when a read throws.
            shaFileSignature = SignatureCalculator.signature(bos);
        } catch (NoSuchAlgorithmException e) {
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }

        return shaFileSignature;
    }


}
