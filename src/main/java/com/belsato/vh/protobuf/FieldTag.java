/*
 * Holds the field number and wire type that lead each encoded field; ProtoWriter.writeTag packs
 * the two into one varint, and ProtoReader.skipField switches on the type. The no-argument
 * constructor leaves the number at zero and the type null until the setters run.
 */
package com.belsato.vh.protobuf;

public final class FieldTag{
    private WireType type;
    private int      number;

    public FieldTag(){}

    public FieldTag(int number, WireType type){
        this.number = number;
        this.type = type;
    }

    public final String toString(){
        return "Field{" + "number=" + this.number + ", type=" + this.type + '}';
    }

    public final WireType getType(){
        return this.type;
    }

    public final int getNumber(){
        return this.number;
    }

    public final void setNumber(int number){
        this.number = number;
    }

    public final void setType(WireType type){
        this.type = type;
    }
}
