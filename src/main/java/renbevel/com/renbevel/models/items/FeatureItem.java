package renbevel.com.renbevel.models.items;

/**
 * A row of up to two feature questions with their answers.
 */
public class FeatureItem {

    private String question1;
    private String answers1;
    private String question2;
    private String answers2;

    public String getQuestion1() {
        return question1;
    }

    public String getAnswers1() {
        return answers1;
    }

    public String getQuestion2() {
        return question2;
    }

    public String getAnswers2() {
        return answers2;
    }
}
