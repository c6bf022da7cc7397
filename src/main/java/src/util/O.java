package src.util;

/**
 * Cette Classe permet de faire des sortis vers la console
 *
 *
 */
public class O {

    //variable boolean pour le debug si elle est à tru cela permet de faire une sortis vers la console des message concernant du sebuguage
    private static boolean debug = false;//DEBUG desactivé

    /**
     * Prints only when debug is true. With debug false, every call does nothing.
     */
    public static void out(String message) {
        if (debug) {
            System.out.println(message);
        }
    }
}
