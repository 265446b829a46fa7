import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TestDataModelTest {
    @Test
    public void loadCapsTheLastPage() {
        TestDataModel model = new TestDataModel();
        assertEquals(2, model.load(4998, 5, null, null).size());
        assertEquals(5000, model.getRowCount());
    }

    @Test
    public void nullMessageIsDropped() {
        // There is no FacesContext here, so anything but a dropped message would throw.
        TestDataModel.addMsg(null);
    }
}
