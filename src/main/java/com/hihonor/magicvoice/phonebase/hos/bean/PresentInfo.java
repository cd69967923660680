package com.hihonor.magicvoice.phonebase.hos.bean;

import java.util.List;

/**
 * hos资源中presentInfo的数据类型：服务名、图标和示例问题
 *
 */
public class PresentInfo {
    private String serviceName;
    private String iconUrl;
    private List<ExamplesOfQuestion> examplesOfQuestions;

    public String getServiceName() {
        return serviceName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<ExamplesOfQuestion> getExamplesOfQuestions() {
        return examplesOfQuestions;
    }

    /**
     * 示例问题
     */
    public static class ExamplesOfQuestion {
        private String question;

        public String getQuestion() {
            return question;
        }
    }
}
