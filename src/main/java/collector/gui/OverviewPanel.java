/*
 * Displays the items of one collection type as tiles in a scrollable grid, filtered by search
 * words and ordered by a chosen field. loadContent binds the type combo box to the "c_typen"
 * lookup. Choosing a type makes TypeComboListener clear the tiles, fill the sort combo box and
 * call refreshItems. refreshItems queries item ids in sort order, and showItem places each
 * matching tile at the next free grid position and removes the rest. Tiles are cached by id in
 * tiles. Slider and resize events call relayoutItems, which snaps tiles to cells by their stored
 * position without a query. Each cell is twice the slider value wide and the slider value high.
 */
package collector.gui;

import Control.Main;
import Control.database.DbQuery;
import app.dbselect.LookupPanel;
import app.main.MainFrame;
import app.main.ModuleFrame;
import modules.collector.logic.CollectionContext;
import modules.collector.model.CollectionField;
import modules.collector.model.CollectionItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;

public class OverviewPanel extends ModuleFrame {
    private JPanel filterPanel = new JPanel();
    /**
     * Sets the tile height in pixels, from 80 to 350. It is package-private so
     * SliderChangeListener can check whether it is still being dragged.
     */
    JSlider sizeSlider = new JSlider();
    private JComboBox typeCombo=new JComboBox();
    private JLabel typeLabel = new JLabel();
    /**
     * Indices 0 to 7 hold fixed labels that refreshItems maps to columns; any later entries are
     * CollectionField objects. TypeComboListener fills this list.
     */
    JComboBox sortCombo = new JComboBox();
    private JLabel sortLabel = new JLabel();
    private JLabel sizeLabel = new JLabel();
    private JTextField searchField = new JTextField();
    private JLabel searchLabel = new JLabel();
    private JScrollPane itemsScroll = new JScrollPane();
    JPanel itemsPanel = new JPanel();
    /**
     * Maps item id to its ItemTile. It is created lazily by showItem and set back to null by
     * TypeComboListener when the type changes.
     */
    HashMap tiles;
    ResourceBundle messages=ResourceBundle.getBundle("Modules.Collector.GUI.CollectorStrings");
    /**
     * Created in loadContent; refreshItems and TypeComboListener both read it, so they depend on
     * loadContent having run first.
     */
    LookupPanel typeBinder;

    public OverviewPanel() {
        ResourceBundle strings=ResourceBundle.getBundle("Modules/Collector/GUI/CollectorStrings");
        setTitle(strings.getString("Title.Ueberblick"));

        filterPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        filterPanel.setName(strings.getString("Hilfe.Overview"));
        sizeSlider.setMaximum(350);
        sizeSlider.setMinimum(80);
        sizeSlider.setValue(200);
        sizeSlider.addChangeListener(new SliderChangeListener(this));
        typeCombo.setFont(new java.awt.Font("Tahoma", 1, 12));
        typeCombo.setMaximumRowCount(20);
        typeCombo.setAutoscrolls(true);
        typeCombo.setBorder(BorderFactory.createEtchedBorder());
        typeCombo.setMinimumSize(new java.awt.Dimension(87, 10));
        typeCombo.setOpaque(false);
        typeCombo.setPreferredSize(new java.awt.Dimension(91, 10));
        typeCombo.addActionListener(new TypeComboListener(this));
        typeLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        typeLabel.setText(strings.getString("Typ"));
        sortCombo.setMaximumRowCount(30);
        sortCombo.setBorder(BorderFactory.createEtchedBorder());
        sortCombo.addActionListener(new SortComboListener(this));
        sortLabel.setText(strings.getString("Overview.Ordnen"));
        sizeLabel.setText("Größe");
        searchField.addActionListener(new SearchFieldListener(this));
        searchLabel.setText("Suche");
        GroupLayout filterPanelLayout = new GroupLayout(filterPanel);
        filterPanel.setLayout(filterPanelLayout);
        filterPanelLayout.setHorizontalGroup(
            filterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(filterPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(filterPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(sizeLabel)
                    .addComponent(typeLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(filterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(filterPanelLayout.createSequentialGroup()
                        .addComponent(typeCombo, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                        .addGap(35, 35, 35)
                        .addComponent(sortLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sortCombo, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE))
                    .addComponent(sizeSlider, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(29, 29, 29)
                .addComponent(searchLabel)
                .addGap(18, 18, 18)
                .addComponent(searchField, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        filterPanelLayout.setVerticalGroup(
            filterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(filterPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(filterPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(sortCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(sortLabel)
                    .addComponent(typeCombo, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(typeLabel)
                    .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(searchLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(filterPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(sizeSlider, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(sizeLabel))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // With horizontal scrolling off, the scroll pane's width alone decides how many columns
        // cellBounds lays out.
        itemsScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // The listener sits on the scroll pane because its width drives the column count in
        // cellBounds.
        itemsScroll.addComponentListener(new ResizeListener(this));
        GroupLayout itemsPanelLayout = new GroupLayout(itemsPanel);
        itemsPanel.setLayout(itemsPanelLayout);
        itemsPanelLayout.setHorizontalGroup(
            itemsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 796, Short.MAX_VALUE)
        );
        itemsPanelLayout.setVerticalGroup(
            itemsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 502, Short.MAX_VALUE)
        );
        itemsScroll.setViewportView(itemsPanel);
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(itemsScroll, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 815, Short.MAX_VALUE)
                    .addComponent(filterPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(filterPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(itemsScroll, GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
                .addContainerGap())
        );
        pack();


    }

    @Override
    protected final String getModuleTitle() {
        return "Überblick";
    }

    @Override
    protected final void loadContent() {
        typeBinder = new LookupPanel(typeCombo, "c_typen",
                "Modules.Collector.GUI.CollectorStrings", "val", "TYP");
        // Starts with no type chosen, so no tiles appear until a type is picked or preselected
        // below.
        typeCombo.setSelectedIndex(-1);
        // An empty sort combo box makes refreshItems return at once until TypeComboListener fills
        // it.
        sortCombo.removeAllItems();
        itemsScroll.getVerticalScrollBar().setUnitIncrement(25);
        int id=CollectionContext.getCollectionId();
        // A positive id means the collection is fixed by CollectionContext, so it is preselected
        // and the type chooser is hidden.
        if(id>0){
            typeBinder.selectById(id);
            typeCombo.setVisible(false);
            typeLabel.setVisible(false);
        }
    }

    @Override
    protected final void refreshContent() {
    }

    @Override
    public final void onActivate(boolean active) {
    }



    final void refreshItems() {
        // Nothing is loaded while no sort entry is selected, as after loadContent empties the
        // list.
        if(sortCombo.getSelectedIndex()==-1) return;
        MainFrame.applyWaitCursor(this, true);
        Object selection=sortCombo.getSelectedItem();
        int typ=typeBinder.getSelectedId();
        // Custom fields sort through a LEFT JOIN, so items with no value for that field still
        // appear. The field name goes through sqlLiteral, while typ is an int and adds only
        // digits.
        if(selection instanceof CollectionField){
            //custom sort
            CollectionField sf=(CollectionField)selection;
            OverviewPanel panel=this;
            DbQuery query=Main.getConnection().copy();
            query.executeSql(
                    "SELECT it.id AS id_item FROM C_ITEMS it LEFT JOIN C_DATEN_VIEW dat "+
                    "ON it.id=dat.id_item AND dat.feldname="+sqlLiteral(sf.name)
                    +" WHERE it.id_typ="+typ+" ORDER BY dat.daten ASC");
            query.execSql();
            // pos counts only visible tiles, so matches pack without gaps: for ids 4, 7 and 9 with
            // 7 filtered out, 4 gets 0 and 9 gets 1.
            int pos=0;
            while(query.next()){
                int id=query.getIntByName("id_item");
                boolean visible=panel.showItem(id,pos);
                if(visible) pos++;
            }
            query.close();
        }else{
            // Each index must match the label inserted at the same index by TypeComboListener;
            // entries from 8 on are CollectionField objects and take the branch above.
            int idx=sortCombo.getSelectedIndex();
            if(idx==0) loadItemsOrderedBy(typ,"bezeichnung");
            else if(idx==1) loadItemsOrderedBy(typ,"hersteller");
            else if(idx==2) loadItemsOrderedBy(typ,"artikelnummer");
            else if(idx==3) loadItemsOrderedBy(typ,"kaufdatum");
            else if(idx==4) loadItemsOrderedBy(typ,"herstellungsdatum");
            else if(idx==5) loadItemsOrderedBy(typ,"stueckzahl");
            else if(idx==6) loadItemsOrderedBy(typ,"kaufpreis");
            else if(idx==7) loadItemsOrderedBy(typ,"sammlerwert");
        }
        // The preferred height is recomputed so the scroll pane can reach the last row of tiles.
        updateItemsHeight();
        itemsPanel.updateUI();
        MainFrame.applyWaitCursor(this, false);


    }

    /**
     * Doubles each single quote and wraps the value in quotes, so O'Neil becomes 'O''Neil'; a null
     * value becomes the text 'null' through String.valueOf.
     */
    private static String sqlLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * col is pasted into ORDER BY unquoted, so it must be one of the fixed column names chosen in
     * refreshItems. Positions skip hidden items as in the custom-sort branch.
     */
    private void loadItemsOrderedBy(int typ, String col) {
        DbQuery query=Main.getConnection().copy();
        query.executeQuery("SELECT id FROM C_ITEMS WHERE id_typ="+
                typ+" ORDER BY "+col+" ASC");
        int pos=0;
        while(query.next()){
            int id=query.getIntByName("id");
            boolean visible=showItem(id,pos);
            if(visible) pos++;
        }
        query.close();
    }

    /**
     * The preferred height is the lowest bottom edge of the children, or 0 when there are no tiles.
     * The width stays at the current width.
     */
    private void updateItemsHeight(){
        int w=itemsPanel.getWidth();
        int h=0;
        Component [] comps=itemsPanel.getComponents();
        for(Component c:comps){
            h=Math.max(h,c.getY()+c.getHeight());
        }
        itemsPanel.setPreferredSize(new Dimension(w,h));
    }

    /**
     * Gives each tile the cell of its tile.position, so the sort order survives a new layout.
     */
    final void relayoutItems() {
        //save components
        Component [] comps=itemsPanel.getComponents();
        // Every child is removed and added again with new bounds; the cast requires every child of
        // itemsPanel to be an ItemTile.
        itemsPanel.removeAll();
        for(int i=0; i<comps.length; i++){
            Component c=comps[i];
            c.setBounds(cellBounds(((ItemTile) c).position));
            itemsPanel.add(c);
        }
        updateItemsHeight();
        // updateUI is called on the root pane, so the whole window is refreshed after the tiles
        // move.
        itemsPanel.getRootPane().updateUI();
    }

    private boolean showItem(int id , int pos){
        // The cache is created here on first use and again after TypeComboListener sets it to
        // null.
        if(tiles==null)
            tiles=new HashMap();
        // Existing tiles are reused so they slide from where they are now instead of being
        // rebuilt.
        ItemTile tile=(ItemTile) tiles.get(id);
        if(tile==null){
            tile=new ItemTile(id);
            tiles.put(id, tile);
        }
        searchField.getText();
        CollectionItem item=tile.getItem();
        if(!matchesSearch(item)){
            // Container.remove does nothing when the tile is not a child, so hiding a tile that is
            // already hidden is harmless.
            itemsPanel.remove(tile);
            return false;
        }
        tile.position=pos;
        // A new tile is placed straight into its cell, so its animation starts and ends at the
        // same point; only tiles that were already shown visibly slide.
        if(tile.getParent()==null){
            tile.setBounds(cellBounds(pos));
            itemsPanel.add(tile);
        }
        MoveAnimation anim=new MoveAnimation(this,
                cellBounds(pos).getLocation(),
                tile.getLocation(),
                tile);
        // Each tile's animation runs on its own thread, so all tiles move at once.
        new Thread(anim).start();
        return true;
    }

    /**
     * Every space-separated word must occur, ignoring case, in the name, manufacturer or article
     * number. For example, "red 12" matches an item named "Red Car" with article number "A12". A
     * double space yields an empty word, which every string contains.
     */
    private boolean matchesSearch(CollectionItem item) {
        String search=searchField.getText().trim().toLowerCase();
        if(search.isEmpty()) return true;
        String [] parts=search.split(" ");
        for(String part:parts)
        if(!item.name.toLowerCase().contains(part) &&
           !item.manufacturer.toLowerCase().contains(part) &&
           !item.articleNumber.toLowerCase().contains(part)) return false;
        return true;
    }

    /**
     * For example, a slider value of 200 and a scroll width of 850 give cells 400 wide, 2 columns,
     * and for pos 5 row 2, column 1, bounds (400, 400, 400, 200). The column count falls back to 1
     * when the scroll pane is narrower than one cell, as while its width is still 0.
     */
    private Rectangle cellBounds(int pos){
        int iw=sizeSlider.getValue();
        int sbsize=itemsScroll.getWidth();
        int w=2*iw;
        if(w==0) w=1;
        int cols=sbsize/w;
        if(cols==0)cols=1;
        int row=pos/cols;
        int col=pos%cols;
        return new Rectangle(col*w, row*iw, w, iw);
    }
}
