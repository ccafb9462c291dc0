/*
 * Builds the window for administering update-club members. The constructor sets the title and
 * places a tab container in the centre. loadContent later fills that container with three panels
 * and then tells it to load them.
 */
package Update.GUI;

import java.awt.BorderLayout;

import Tools.ui.tabs.ModuleTabs;

/** GUI for managing updateclub members
 *
 */
public class ClubAdminFrame extends app.main.ModuleFrame 
{
	/**
	 * Tab container shared by initComponents, which places it in the window, and loadContent,
	 * which fills it.
	 */
	private ModuleTabs contentPanel = new ModuleTabs();
	
	public ClubAdminFrame() 
	{
		initComponents();
	}
	//--------------------------------------------------------------------//
	
	/* (non-Javadoc)
	 * @see app.main.ModuleFrame#getModuleTitle()
	 */
	@Override
	protected String getModuleTitle() { return "Updateclub-Verwaltung"; }
	//--------------------------------------------------------------------//
	
	/* (non-Javadoc)
	 * @see app.main.ModuleFrame#loadContent()
	 */
	@Override
	protected void loadContent()
	{
		// The panels are registered first and loaded only afterwards, in the order they were
		// added.
		contentPanel.addModule(new ManagementPanel());
		contentPanel.addModule(new RegisterSearchPanel());
		contentPanel.addModule(new ManageCustomersPanel());
		
		contentPanel.loadModules();
	}
	//--------------------------------------------------------------------//

	/* (non-Javadoc)
	 * @see app.main.ModuleFrame#refreshContent()
	 */
	@Override
	protected void refreshContent() 
	{

	}
	//--------------------------------------------------------------------//

	/* (non-Javadoc)
	 * @see app.main.ModuleFrame#onActivate(boolean)
	 */
	@Override
	public void onActivate(boolean active) 
	{}
	//--------------------------------------------------------------------//
	
	private void initComponents()
	{
		setTitle("Beispielsoft Updateclub-Verwaltung");
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// pack sizes the window to the tab container's preferred size, so it has to run after the
		// container is added.
		pack();
	}
}
