package com.dortabex.center.bean;

import java.util.List;

/**
 * The activation tutorials for this phone's brand and model: each tutorial (floating window, USB
 * debugging, wireless activation...) has a title, a page and its steps with pictures.
 */
public class PhoneCourseBean {
    private String brand;
    private String model;
    private List<Tutorial> tutorial;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public List<Tutorial> getTutorial() {
        return tutorial;
    }

    public void setTutorial(List<Tutorial> tutorial) {
        this.tutorial = tutorial;
    }

    public static class Tutorial {
        private String title;
        private String url;
        private List<Step> step;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<Step> getStep() {
            return step;
        }

        public void setStep(List<Step> step) {
            this.step = step;
        }
    }

    public static class Step {
        private String title;
        private String image;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
