/*
 * Provides simple text-file access bound to one path: directory listings of subfolders or .txt
 * files, reading a file into lines, and writing lines out. The mode given at construction is
 * checked only by the read and write methods, so the listing methods work in either mode. Every
 * failure is reported as a plain Exception with a message.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class TxtTool {

    private String path;
    private TxtMode mode;

    public TxtTool(String path, TxtMode mode){
        this.mode = mode;
        this.path = path;
    }

    /**
     * Compares the modes with equals, so a null expectMode would throw NullPointerException
     * instead of the mode message.
     */
    private void assertMode(TxtMode expectMode, TxtMode currentMode) throws Exception {
        if(!expectMode.equals(currentMode)){
            throw new Exception("You are now not in " + expectMode.toString() + " mode but " + currentMode + " mode");
        }
    }

    /**
     * Returns the full path of each non-hidden subdirectory; plain files are ignored, and the
     * order follows listFiles, which guarantees none.
     */
    public List<String> getAllFoldersInFolder() throws Exception {
        File f = new File(this.path);
        if(!f.exists()){
            throw new Exception(path + " does not exist!");
        }else if(!f.isDirectory()){
            throw new Exception(path + " is not a folder");
        }else {
            List<String> res = new ArrayList<>();
            File[] filelist = f.listFiles();
            // listFiles returns null on an I/O error even for an existing directory, so this case
            // is turned into an exception rather than a NullPointerException in the loop.
            if(filelist == null){
                throw new Exception("got error in listFiles()");
            }
            for(File file: filelist){
                if(file.isDirectory()){
                    String fileName = file.getName();
                    String filePath = file.getPath();
                    if(!fileName.startsWith(".")){
                        res.add(filePath);
                    }
                }
            }
            return res;
        }

    }

    /**
     * Requires read mode and an existing regular file, and returns one entry per line in file
     * order with no terminator characters; a missing path or a directory throws.
     */
    public List<String> getAllLinesInFile() throws Exception {
        assertMode(TxtMode.read, mode);
        File f = new File(this.path);
        if(f.isFile()) {
            List<String> res = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new FileReader(f));
            String line;
            while((line = reader.readLine()) != null) {
                while(line.endsWith("\n") || line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }
                res.add(line);
            }
            reader.close();
            return res;
        }else{
            throw new Exception("Not a file: " + path);
        }
    }

    /**
     * Keeps regular files whose names do not start with '.' and end with the case-sensitive suffix
     * ".txt". With numericOnly, the first character must also be 0 to 9; for example, "3a.txt" is
     * kept, while "a.txt" and "A.TXT" are dropped.
     */
    public List<String> getAllTxtPathsInFolder(boolean numericOnly) throws Exception {
        File f = new File(this.path);
        if(!f.exists()){
            throw new Exception(path + " does not exist!");
        }else if(!f.isDirectory()){
            throw new Exception(path + " is not a folder");
        }else {
            List<String> res = new ArrayList<>();
            File[] filelist = f.listFiles();
            if(filelist == null){
                throw new Exception("got error in listFiles()");
            }
            for(File file: filelist){
                if(file.isFile()){
                    String fileName = file.getName();
                    String filePath = file.getPath();
                    if(!fileName.startsWith(".")) {
                        if(fileName.endsWith(".txt")){
                            if(numericOnly){
                                if('0' <= fileName.charAt(0) && fileName.charAt(0) <= '9'){
                                    res.add(filePath);
                                }
                            }else{
                                res.add(filePath);
                            }
                        }
                    }
                }
            }
            return res;
        }
    }

    /**
     * Requires write mode. FileWriter truncates any existing file, so the file ends up holding
     * exactly these lines, each followed by '\n'.
     */
    public void writeAllLines2File(List<String> lines) throws Exception {
        assertMode(TxtMode.write, mode);
        BufferedWriter writer = new BufferedWriter(new FileWriter(new File(path)));
        for(String line: lines){
            writer.write(line + '\n');
            writer.flush();
        }
        writer.close();
    }

    public enum TxtMode{
        read,
        write,
    }

}
