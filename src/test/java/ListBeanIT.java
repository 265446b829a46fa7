/*
 * Drives a page served at localhost:8080 through HtmlUnit and checks a paged data table and the
 * form around it. Before each test, open loads a fresh copy of the page; after each test, close
 * shuts the client. The helpers find elements by id, read their normalized text, and read table
 * cells, with rows counted from zero and columns from one. The click helper waits for background
 * JavaScript, so ajax updates have reached the page before any assertion reads it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.htmlunit.SilentCssErrorHandler;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ListBeanIT {
    private final WebClient client = new WebClient();
    private HtmlPage page;

    @Before
    public void open() throws Exception {
        client.setCssErrorHandler(new SilentCssErrorHandler());
        page = client.getPage("http://localhost:8080/");
    }

    @After
    public void close() {
        client.close();
    }

    private HtmlElement find(String id) {
        // Matching on the id attribute keeps colons in ids such as form:table literal; in a #id
        // selector they would be read as pseudo-classes.
        return page.querySelector("[id='" + id + "']");
    }

    private String text(String id) {
        return find(id).asNormalizedText();
    }

    private String cell(int row, int column) {
        // Row is zero-based, but nth-child counts from one, hence row + 1; column is passed as
        // given, so cell(0, 1) is the first row's first cell.
        return page.querySelector("[id='form:table_body'] > tr:nth-child(" + (row + 1) + ") > td:nth-child(" + column + ")")
                .asNormalizedText();
    }

    /**
     * Column 2 holds the row id, which the other tests use as the anchor for their expected
     * values.
     */
    private int id(int row) {
        return Integer.parseInt(cell(row, 2));
    }

    private void click(HtmlElement element) throws Exception {
        element.click();
        // Waits up to 5000 ms so the partial page update from an ajax request has been applied.
        client.waitForBackgroundJavaScript(5000);
    }

    private String headers() {
        // Collapses whitespace runs so the header row compares as one single-spaced string.
        return text("form:table_header").replaceAll("\\s+", " ").trim();
    }

    @Test
    public void browseShowsGeneratedRows() {
        String[] superlatives = {"Ordinary ", "Awesome ", "Mediocre ", "Worn ", "Magic ", "Extraordinary ", "Plain Old ",
                "Socketed ", "Possessed ", "Strong ", "Giant ", "Flaming ", "Ancient "};
        String[] names = {"Long Sword", "Buckler", "Chain Mail", "Long Bow", "Wand", "Staff", "Long Staff", "Spiked Club",
                "Sceptre", "Sword of the Locust", "Maul", "Ice Wand", "Elvish Amulet", "Ring of Power", "Flail", "Club"};
        assertEquals("Name_Col ID_Col Amount_Col Date_Col Row", headers());
        assertEquals(5, page.querySelectorAll("[id='form:table_body'] > tr").size());
        int first = id(0);
        for (int row = 0; row < 5; row++) {
            assertEquals(first + row, id(row));
            // Each name is derived from its id; for id 20, superlatives[20 % 13] is "Socketed "
            // and names[20 % 16] is "Wand", giving "Socketed Wand".
            assertEquals(superlatives[(first + row) % 13] + names[(first + row) % 16], cell(row, 1));
        }
    }

    @Test
    public void pagingLoadsTheRightRows() throws Exception {
        int first = id(0);
        click(page.querySelector(".ui-paginator-next"));
        assertEquals(first + 5, id(0));
        // Index 2 of the zero-based list is the third page link, whose first row is first + 10
        // with five rows per page.
        click((HtmlElement) page.querySelectorAll(".ui-paginator-page").get(2));
        assertEquals(first + 10, id(0));
        click(page.querySelector(".ui-paginator-last"));
        // With five rows per page, the last page runs from first + 4995 to first + 4999, so the
        // table holds 5000 rows counted from first.
        assertEquals(first + 4995, id(0));
        assertEquals(first + 4999, id(4));
    }

    @Test
    public void sortControlsOnSortableColumnsOnly() throws Exception {
        // Name_Col, Amount_Col and Date_Col have a sort control; ID_Col, the second, has none.
        assertEquals(3, page.querySelectorAll("th .ui-sortable-control").size());
        assertNull(page.querySelector("th:nth-child(2) .ui-sortable-control"));
        int first = id(0);
        // Sorting through this icon must show order badge "1" and still leave the first row's id
        // unchanged.
        click(page.querySelector(".ui-icon-triangle-1-s"));
        assertEquals("1", page.querySelector(".ui-sortable-column-order").asNormalizedText());
        assertEquals(first, id(0));
    }

    @Test
    public void dragReordersColumnsForTheSession() throws Exception {
        HtmlElement from = page.querySelector(".ui-header-text");
        HtmlElement to = page.querySelector("th:nth-child(3)");
        // This mouse sequence drags the first header onto the third column, which moves Name_Col
        // to after Date_Col.
        from.mouseDown();
        from.mouseMove();
        to.mouseMove();
        to.mouseUp();
        client.waitForBackgroundJavaScript(5000);
        assertEquals("ID_Col Amount_Col Date_Col Name_Col Row", headers());
        // Reloading with the same client, and so the same session cookies, shows the new column
        // order is stored on the server.
        page = client.getPage("http://localhost:8080/");
        assertEquals("ID_Col Amount_Col Date_Col Name_Col Row", headers());
    }

    @Test
    public void rowButtonPostsActionCountsAndSelects() throws Exception {
        int id = id(0);
        String name = cell(0, 1);
        click(find("form:table:0:rowButton"));
        // The actual message text is the failure message, so a mismatch shows what was posted.
        assertTrue(text("form:msgs"), text("form:msgs").endsWith("Action: select, " + id));
        assertEquals("1", text("form:count"));
        assertEquals(name + " (" + id + ")", text("form:selected"));
    }

    @Test
    public void changedCostIsReportedAndStored() throws Exception {
        ((HtmlInput) find("form:table:1:cost")).setValue("77");
        // Submitting the form sends the edited cost to the server, which reports it and keeps 77
        // in the field.
        click(find("form:countButton"));
        assertEquals("New value: 77 for rowId param: null for rowId (att): " + id(1), text("form:msgs"));
        assertEquals("77", ((HtmlInput) find("form:table:1:cost")).getValue());
    }

    @Test
    public void checkboxAjaxIsReported() throws Exception {
        click(find("form:table:2:flag_button"));
        assertEquals("New value: true for rowId param: null for rowId (att): " + id(2), text("form:msgs"));
    }

    @Test
    public void countGoesUpEachClick() throws Exception {
        click(find("form:countButton"));
        click(find("form:countButton"));
        assertEquals("2", text("form:count"));
    }

    @Test
    public void dateIsKept() throws Exception {
        ((HtmlInput) find("form:date")).setValue("2027-01-15");
        click(find("form:countButton"));
        assertEquals("2027-01-15", text("form:dateShown"));
    }
}
