package com.softwareag.tamino.db.api.accessor;

/**
 * Stand-in dell'API Java di Tamino (Software AG): una query XPath.
 **/
public class TQuery {

    private String expression;

    private TQuery(String expression) {
        this.expression = expression;
    }

    public static TQuery newInstance(String expression) {
        return new TQuery(expression);
    }

    public String getExpression() {
        return expression;
    }
}
