/*
 * A serializable record for one media item. The constructor sets the content path, original path,
 * bucket name and duration, and the getters read them back. Duration is the only field with a
 * setter, so it is the only value that can change after construction.
 */
package pelvivo.videotoringtonemaker.selections.model;

import java.io.Serializable;

public class Model_AllListFile implements Serializable {

    private String File_name;
    private String File_size;
    private String Date_Added;

    private String File_content_path;
    private String File_Original_path;
    private String Bucket_name;
    private String Duration;

    /**
     * The arguments are assigned in order to content path, original path, bucket and duration. All
     * four are strings, so swapping two of them still compiles but stores the values in the wrong
     * fields.
     */
    public Model_AllListFile(String content_Path, String path_Original, String bucket_name, String duration) {
        File_content_path = content_Path;
        File_Original_path = path_Original;
        Bucket_name = bucket_name;
        Duration = duration;
    }

    public String getFile_name() {
        return File_name;
    }

    public String getFile_Content_path() {
        return File_content_path;
    }

    public String getFile_Original_path() {
        return File_Original_path;
    }


    public String getBucket_name() {
        return Bucket_name;
    }

    public String getFile_size() {
        return File_size;
    }

    public String getDate_Added() {
        return Date_Added;
    }


    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;

    }
}
