package cn.com.daltator.om.api.model;

/**
 * PushItem: the pass-through push payload
 * {"title", "description", "contParam": {"view", "url"}}, read with fastjson.
 */
public class PushItem {

    private String title;
    private String description;
    private ContParam contParam;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ContParam getContParam() {
        return contParam;
    }

    public void setContParam(ContParam contParam) {
        this.contParam = contParam;
    }

    /**
     * Where a click on the notification leads: the page (menu code) and its url.
     */
    public static class ContParam {

        private String view;
        private String url;

        public String getView() {
            return view;
        }

        public void setView(String view) {
            this.view = view;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
