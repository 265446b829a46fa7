/*
 * Session-scoped table model that builds 5000 random inventory rows once, in the constructor, and
 * serves them to the table page by page. load slices the stored list in its stored order, and the
 * sort and filter arguments are only printed to standard output. Column definitions are built
 * lazily on first access. The listener methods turn table row events into global info messages
 * through addMsg, and the action methods bump a per-session counter.
 */
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.event.ValueChangeEvent;

import org.icefaces.ace.model.table.LazyDataModel;
import org.icefaces.ace.model.table.SortCriteria;

@ManagedBean(name = "listBean")
@SessionScoped
public class TestDataModel extends LazyDataModel<TestDataModel.RowItem> {
    private static final long serialVersionUID = 1L;

    private List<RowItem> data;

    private List<Column> columns;
    private Date date;

    private int dataSize = 5000;
    
    /**
     * Column order as held by the view, kept per session through the accessors.
     */
    private List<Integer> colOrder = new ArrayList<Integer>();
    
    /**
     * Per-session counter bumped by actionListener and action; it is separate from the static
     * RowItem.count.
     */
    private int count = 0;
    
    private RowItem selectedItem;
    private RowItem[] selectedItems;

    /**
     * One table column: a header label and the row property it shows.
     */
    public static class Column {
        String name;
        String property;
        
        public Column(String _name, String _prop, String sortProperty) {
            name = _name;
            property = _prop;
            setSortProperty(sortProperty);
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getProperty() {
            return property;
        }
        public void setProperty(String property) {
            this.property = property;
        }
        @Override
        public String toString() {
            return name + ": " + property;
        }
        /**
         * Set the sortable property name for this column, <code>null</code> if
         * not sortable
         * @param sortProperty
         */
        public void setSortProperty(String sortProperty) {
            this.sortProperty = sortProperty;
        }
        /**
         * Get the sortable property name for this column, <code>null</code> if
         * not sortable
         * @return
         */
        public String getSortProperty() {
            return sortProperty;
        }
        private String sortProperty;
    }

    /**
     * Generated row; the no-argument constructor fills every field randomly except the name, which
     * depends only on the static count.
     */
    public static class RowItem {
        /**
         * Takes the next value of the static RowItem.count, so IDs run upward from 100000 across
         * all sessions in creation order.
         */
        private String ID = ""+(count++);
        private String name;
        private int amount;
        private Date date;
        private BigDecimal cost;
        private boolean flag;

        /**
         * Class-wide counter shared by every session; generateList holds the class lock while it
         * advances it.
         */
        private static int count = 100000;
        public RowItem(String n, int a, BigDecimal c, Date d) {
            name = n;
            amount = a;
            cost = c;
            date = d;
        }
        /**
         * The arguments to this(...) are evaluated before the ID initializer runs, so generateName
         * sees count before it is incremented. The first row gets count 100000, giving superlative
         * index 100000 % 13 = 4 and name index 100000 % 16 = 0, so "Magic Long Sword" with ID
         * "100000".
         */
        public RowItem() {
            // Amount is 0 to 9. Cost is 100 + [0,100) - 50, so in [50,150), built from a double
            // and carrying its full binary expansion. Date is now plus up to 10 days, which is
            // 864,000,000 ms and fits in an int.
            this(generateName(), (int) (Math.random() * 10),
                new BigDecimal(100).add( new BigDecimal(Math.random() * 100)).subtract(new BigDecimal(50)),
                new Date(System.currentTimeMillis() + (int) (Math.random() * (10 * 24 * 60 * 60L * 1000))));
        }

        private final static String[] superlatives = {"Ordinary ", "Awesome ", "Mediocre ", "Worn ", "Magic ", "Extraordinary ", "Plain Old ",
                "Socketed ", "Possessed ", "Strong ", "Giant ", "Flaming ", "Ancient "};
        private final static String[] names = {"Long Sword", "Buckler", "Chain Mail", "Long Bow", "Wand", "Staff", "Long Staff", "Spiked Club",
                "Sceptre", "Sword of the Locust", "Maul", "Ice Wand", "Elvish Amulet", "Ring of Power", "Flail", "Club"};
        /**
         * The arrays have lengths 13 and 16, which are coprime, so the name pairs repeat every 208
         * counts.
         */
        private static String generateName() {
            return superlatives[count % superlatives.length] +
                    names[count % names.length];
        }
        public String getID() {
            return ID;
        }
        public void setID(String iD) {
            ID = iD;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public int getAmount() {
            return amount;
        }
        public void setAmount(int amount) {
            this.amount = amount;
        }
        public BigDecimal getCost() {
            return cost;
        }
        public void setCost(BigDecimal cost) {
            this.cost = cost;
        }
        @Override
        public String toString() {
            return name+" ("+ID+")";
        }
        public Date getDate() {
            return date;
        }
        public void setDate(Date date) {
            this.date = date;
        }
        public void setFlag(boolean flag) {
            this.flag = flag;

        }
        public boolean isFlag()
        {
            return flag;
        }

    }

    /**
     * Rebuilds the list from the current row count if it was never built; the constructor normally
     * builds it first.
     */
    private List<RowItem> getData() {
        if (data == null) {
            generateList(getRowCount());
        }
        return data;
    }

    /**
     * Built on first call and then reused. The ID column has no sort property, so it is the only
     * unsortable column.
     */
    public List<Column> getColumns() {
        if (columns == null) {
            columns = new ArrayList<Column>();
            columns.add(new Column("Name_Col", "name", "name"));
            columns.add(new Column("ID_Col", "ID", null));
            columns.add(new Column("Amount_Col", "amount", "amount"));
            columns.add(new Column("Date_Col", "date", "date"));
        }
        return columns;
    }

    public RowItem getSelectedItem() {
        return selectedItem;
    }
    public void setSelectedItem(RowItem selectedItem) {
        this.selectedItem = selectedItem;
    }
    public RowItem[] getSelectedItems() {
        return selectedItems;
    }
    public void setSelectedItems(RowItem[] selectedItems) {
        this.selectedItems = selectedItems;
    }

    /**
     * Replaces the whole list with size new rows. Each call uses fresh IDs, because the counter is
     * never reset.
     */
    public void generateList(int size) {
        data = new ArrayList<RowItem>(size);
        // RowItem.count is shared by all sessions, so one list is built at a time.
        synchronized (RowItem.class) {
            for(int i = 0; i < size; i++)
                data.add(new RowItem());
        }
    }

    public TestDataModel() {
        super();
        setPageSize(5);
        generateList(dataSize);
    }

    @Override
    public List<RowItem> load(int first, int pageSize, SortCriteria[] sort, Map<String, String> filters) {
        System.out.println(first + ", " + pageSize + ", " + sort + ", " + filters);
        List<RowItem> ret = getData().subList(first, Math.min(first + pageSize, dataSize));
        setRowCount(dataSize);
        return ret;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
    
    public List<Integer> getColOrder() {
        return colOrder;
    }
    
    public void setColOrder(List<Integer> colOrder) {
        this.colOrder = colOrder;
    }
    
    /**
     * Posts the source component and its rowAction and row attributes as a message, then counts
     * the action.
     */
    public void actionListener(ActionEvent e) {
        addMsg("Comp: " + e.getComponent() + ", Action: "
                + e.getComponent().getAttributes().get("rowAction") + ", "
                + e.getComponent().getAttributes().get("row"));
        count++;
    }
    
    /**
     * Reports the new value alongside both the rowId request parameter and the row component
     * attribute; either may be null if it is absent.
     */
    public void valueChangeListener(ValueChangeEvent event) {
        String rowId = FacesContext.getCurrentInstance().getExternalContext()
                .getRequestParameterMap().get("rowId");
        Object rowAtt = event.getComponent().getAttributes().get("row");
        addMsg("New value: " + event.getNewValue() + " for rowId param: " + rowId
                + " for rowId (att): " + rowAtt);
    }
    
    public void ajaxChangeListener(AjaxBehaviorEvent event) {
        String rowId = FacesContext.getCurrentInstance().getExternalContext()
                .getRequestParameterMap().get("rowId");
        Object rowAtt = event.getComponent().getAttributes().get("row");
        // Throws ClassCastException if the ajax source is not a UIInput. It reports the raw
        // submitted value, not the converted one.
        UIInput comp = (UIInput) event.getComponent();
        addMsg("New value: " + comp.getSubmittedValue() + " for rowId param: "
                + rowId + " for rowId (att): " + rowAtt);
    }
    
    /**
     * Null messages are dropped. The null client ID makes the message global rather than tied to a
     * component.
     */
    public static void addMsg(String message) {
        if (message != null)
            FacesContext.getCurrentInstance().addMessage(null,
                    new FacesMessage(FacesMessage.SEVERITY_INFO, message, null));
    }
    
    public void action() {
        count++;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
