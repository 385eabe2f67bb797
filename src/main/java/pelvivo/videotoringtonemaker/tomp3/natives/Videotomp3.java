/*
 * Declares a native trim taking input and output paths plus start and end times and returning an
 * int.
 */
package pelvivo.videotoringtonemaker.tomp3.natives;

public class Videotomp3 {

    public native static int trim(String path,String outpath,int starttime,int endtime);

    /**
     * Forwards the arguments unchanged to the static native trim and returns its result.
     */
    public int trim_(String path,String outpath,int starttime,int endtime){
        return trim(path,outpath,starttime,endtime);
    }
}
