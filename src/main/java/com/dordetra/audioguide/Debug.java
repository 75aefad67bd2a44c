/*
 * Writes timestamped debug text to one fixed log file: Clear empties the file and print appends to
 * it, each creating the file first if it is missing. IO errors are swallowed or printed rather
 * than thrown.
 */
package com.dordetra.audioguide;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class Debug
{
    private final static String name = "/data/data/Music/log.txt";

    public static void Clear()
    {
        FileWriter fw;
        File f = new File(name);

        try {

            if(!f.exists()) {
                f.createNewFile();
            }

            fw = new FileWriter(f.getAbsoluteFile());
            fw.close();
        }
        catch (IOException e) {
        }
    }

    public static void print(String text)
    {
        FileWriter fw;
        File f = new File(name);

        try {
            if(!f.exists()) {
                f.createNewFile();
            }
            // Append mode keeps earlier entries; no newline is added after the text.
            fw = new FileWriter(f.getAbsoluteFile(),true);
            Date dateNow = new Date();
            String date = String.format("%tc",dateNow);
            fw.write(date + " " + text);
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
