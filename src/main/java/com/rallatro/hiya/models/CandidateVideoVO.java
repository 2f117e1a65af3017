package com.rallatro.hiya.models;

/**
 * The candidate's video keys, shared through one instance. Each of intro and ques1..5 holds a
 * URL or the marker "1"; null or "0" means there is no video.
 */
public class CandidateVideoVO {

    private static CandidateVideoVO instance;

    private boolean introVideoAvailable;
    private String introVideo;
    private String ques1;
    private String ques2;
    private String ques3;
    private String ques4;
    private String ques5;

    /** Creates the shared instance on the first call. */
    public static CandidateVideoVO getInstance() {
        if (instance == null) {
            instance = new CandidateVideoVO();
        }
        return instance;
    }

    /** Drops the shared instance; the next getInstance starts with every field at its default. */
    public static void destroyInstance() {
        instance = null;
    }

    public boolean isIntroVideoAvailable() {
        return introVideoAvailable;
    }

    public void setIntroVideoAvailable(boolean introVideoAvailable) {
        this.introVideoAvailable = introVideoAvailable;
    }

    public String getIntroVideo() {
        return introVideo;
    }

    public void setIntroVideo(String introVideo) {
        this.introVideo = introVideo;
    }

    public String getQues1() {
        return ques1;
    }

    public void setQues1(String ques1) {
        this.ques1 = ques1;
    }

    public String getQues2() {
        return ques2;
    }

    public void setQues2(String ques2) {
        this.ques2 = ques2;
    }

    public String getQues3() {
        return ques3;
    }

    public void setQues3(String ques3) {
        this.ques3 = ques3;
    }

    public String getQues4() {
        return ques4;
    }

    public void setQues4(String ques4) {
        this.ques4 = ques4;
    }

    public String getQues5() {
        return ques5;
    }

    public void setQues5(String ques5) {
        this.ques5 = ques5;
    }
}
