/*
 * Checked exception thrown when EGD data fails validation; both constructors put the class name at
 * the start of the message.
 */
package com.hp.lianxi.wowennida.datautils;

public class EgdDataErrorException extends Exception {

    private static final long serialVersionUID = 2089825096370331347L;

    public EgdDataErrorException(){
        super("EgdDataErrorException");
    }
    
    public EgdDataErrorException(String errorMsg){
        super("EgdDataErrorException：" + errorMsg);
    }
}
