/*
 * An id-and-name entry that is compared by its name, and whose name can also be read as an
 * integer.
 */
package Items;

public class DeviceState extends NrList<Integer>{
    public DeviceState(int pDeviceStateId, String pNazwa){
        super(pDeviceStateId, pNazwa);
    }

    @Override
    public boolean equals(Object obj) {
        return ((obj instanceof DeviceState) && getName().equals(((DeviceState)obj).getName()));
    }

    public int getNameInt(){
        // Throws NumberFormatException if the name is not an integer.
        return Integer.parseInt(Nazwa);
    }
}
