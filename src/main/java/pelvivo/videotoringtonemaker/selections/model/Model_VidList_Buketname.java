/*
 * Pairs a bucket name with its list of media records. The constructor keeps a reference to the
 * caller's list, so later changes to that list show through getArl_video.
 */
package pelvivo.videotoringtonemaker.selections.model;

import java.util.ArrayList;

public class Model_VidList_Buketname {

    ArrayList<Model_AllListFile> arl_video = new ArrayList<>();
    String Bucket_name;

    public Model_VidList_Buketname(String bucket_name, ArrayList<Model_AllListFile> arl_video) {
        this.Bucket_name = bucket_name;
        this.arl_video = arl_video;
    }

    public String getBucket_name() {
        return Bucket_name;
    }

    public ArrayList<Model_AllListFile> getArl_video() {
        return arl_video;
    }
}
