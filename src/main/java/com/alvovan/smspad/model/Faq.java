/*
 * Holds one FAQ entry as three strings with getters and setters and the implicit no-argument
 * constructor, so a mapper can create it empty and fill each field by name.
 */
package com.alvovan.smspad.model;

/**
 * One question and its answer from the "faq" node, under a category that the FAQ screen filters
 * by.
 */
public class Faq {

    /**
     * The value the FAQ screen groups and filters entries by. Like the other fields, it stays null
     * when the source omits it.
     */
    private String category;
    private String question;
    private String answer;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
