package com.jm.toolkit.manager.message.param;

public class UpdateMessageStateParam {
    private String messageId;
    int todoSate;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getTodoSate() {
        return todoSate;
    }

    public void setTodoSate(int todoSate) {
        this.todoSate = todoSate;
    }
}
