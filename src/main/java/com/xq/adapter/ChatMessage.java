/*
 * Plain mutable value for one chat message, read by ChatAdapter. incoming picks the side and
 * bubble color, date and text are shown as given, and name is not read by the adapter.
 */
package com.xq.adapter;

/** A message of the chat (ChatActivity): sender's name, incoming or sent, time and text. */
public class ChatMessage {
    private String name;
    private boolean incoming;
    private String date;
    private String text;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
