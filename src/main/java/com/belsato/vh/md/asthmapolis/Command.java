/*
 * Base for named text commands: the adapter matches name ignoring case and passes the received
 * argument string to execute.
 */
package com.belsato.vh.md.asthmapolis;

public abstract class Command {

    protected String name = "";

    Command(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public abstract String execute(String params) throws Exception;

}
