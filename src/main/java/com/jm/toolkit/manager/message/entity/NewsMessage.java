package com.jm.toolkit.manager.message.entity;

import java.util.List;

public class NewsMessage extends BaseMessage {
    private List<Article> articles;
    private boolean todoAutoConfirm;

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    public boolean isTodoAutoConfirm() {
        return todoAutoConfirm;
    }

    public void setTodoAutoConfirm(boolean todoAutoConfirm) {
        this.todoAutoConfirm = todoAutoConfirm;
    }

    public static class Article {
        private String title;
        private String desc;
        private String picUrl;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
