/*
 * Holds one quiz question as eight strings in the column order of the Quiz table. The constructor
 * sets them once, and they are read only through the getters.
 */
package com.cyvato.educacion_bt;

/**
 * One quiz question as TriviaQuizHelper reads it back. "$$" marks an unused option or, in time, no
 * time limit.
 */
public class TriviaQuestion {

    private String question;
    private String optA;
    private String optB;
    private String optC;
    private String optD;
    private String answer;
    /**
     * Text from Q_TIEMPO, "$$" when the JSON had no "tiempo".
     */
    private String time;
    /**
     * Text from Q_MENSAJE, empty when the JSON had no "mensaje".
     */
    private String men;

    public TriviaQuestion(String question, String optA, String optB, String optC, String optD,
                          String answer, String time, String men) {
        this.question = question;
        this.optA = optA;
        this.optB = optB;
        this.optC = optC;
        this.optD = optD;
        this.answer = answer;
        this.time = time;
        this.men = men;
    }

    public String getQuestion() {
        return question;
    }

    public String getOptA() {
        return optA;
    }

    public String getOptB() {
        return optB;
    }

    public String getOptC() {
        return optC;
    }

    public String getOptD() {
        return optD;
    }

    public String getAnswer() {
        return answer;
    }

    public String getTime() {
        return time;
    }

    public String getMen() {
        return men;
    }
}
