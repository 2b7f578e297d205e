package pridatix.NFC.Lib;

// Pojemnik na wartosc zwracana przez parametr (np. MyLib.ValidateCert)
public class XOBJ<T> {
    /**
     * This stays null until the called method calls set.
     */
    private T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
