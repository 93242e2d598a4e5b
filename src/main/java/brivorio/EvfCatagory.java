package brivorio;

/**
 * A category of the report: a name and the amount its areas are multiplied by.
 */
public class EvfCatagory {

    private String name;
    private double amount;

    public EvfCatagory(String name, double amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
