/*
 * Exposes one static call that takes the bytes of an encrypted page; every call ends in a checked
 * exception, so callers must handle failure.
 */
package com.talnolix.offline;

// =====================================================
// STAND-IN
// As páginas .enc são conteúdo do próprio app, escondido
// do leitor, e a chave não faz parte deste código-fonte.
// decrypt recusa sempre; o catch do MainActivity devolve
// então o pedido ao WebView.
// =====================================================
public class AESDecrypt {

    public static byte[] decrypt(byte[] encrypted)
            throws Exception {

        // The exception is thrown before the input is read, so null, empty and normal arrays all
        // fail the same way.
        throw new Exception(
                "A chave das páginas não faz parte deste código-fonte."
        );
    }
}
