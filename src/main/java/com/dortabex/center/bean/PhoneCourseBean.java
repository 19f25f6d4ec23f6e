package com.dortabex.center.bean;

import java.util.List;

/**
 * The activation tutorials for this phone's brand and model: each tutorial (floating window, USB
 * debugging, wireless activation...) has a title, a page and its steps with pictures.
 */
public class PhoneCourseBean {
    private List<Tutorial> tutorial;

    public List<Tutorial> getTutorial() {
        return tutorial;
    }

    public static class Tutorial {
        private String title;
        private String url;
        private List<Step> step;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public List<Step> getStep() {
            return step;
        }
    }

    public static class Step {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
