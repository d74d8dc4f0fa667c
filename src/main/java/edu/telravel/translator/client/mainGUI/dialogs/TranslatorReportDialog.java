/*
 * Shows a dialog that collects an alternate language, an output file and, for comment reports, a
 * personal-comments option, then builds an alternate-language report in the background and saves
 * it to disk. The constructor stores the instrument and report parameters and builds the form. The
 * buttons route through actionPerformed. createReport validates the input, disables the buttons
 * and starts RunReportTask. Its doInBackground gathers report text as an ordered list of strings:
 * an HTML header, a section index and the server report parts. Its done method writes them as
 * UTF-8 and offers to open the file. The static LAST_FILE_REF is shared by every instance of the
 * dialog and remembers the last chosen path.
 */
package edu.telravel.translator.client.mainGUI.dialogs;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.ReportClient;
import edu.telravel.designer.client.util.DesktopProxy;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.MainFileChooser;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.client.util.concurrent.TaskMessage;
import edu.telravel.designer.shared.concurrent.TaskResult;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.ReportArgs;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.ReportFlags;
import edu.telravel.designer.shared.enums.ReportType;
import edu.telravel.designer.shared.utility.IOUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import lombok.RequiredArgsConstructor;

import static edu.telravel.designer.shared.utility.ConstantValues.LINEFEED;

/**
 * One listener serves all three buttons. It tells them apart by action command, which for a
 * JButton defaults to its label text.
 */
public class TranslatorReportDialog extends JDialog implements ActionListener {

   /**
    * Closes the FORM that getReportHeader leaves open, then the BODY and HTML. It is appended only
    * for HTML reports, after every other part has been written.
    */
   private static final String HTML_REPORT_TAIL = "</FORM></BODY></HTML>";
   
   /**
    * Accepts directories so the user can still navigate in the chooser, plus files with an html
    * extension. browseForSaveFileLocation uses it whenever isHtmlReport is true.
    */
   private static final FileFilter HTML_FILE_FILTER = new FileFilter() {
      
      @Override
      public boolean accept( File f ) {
         return f.isDirectory() || IOUtil.hasExt( f, "html" );
      }
      
      @Override
      public String getDescription() {
         return ".html files";
      }
   };

   /**
    * The plain-text counterpart of HTML_FILE_FILTER. It is used only when isHtmlReport is false,
    * which means the ALT_ASCII_COMMENT report type.
    */
   private static final FileFilter TEXT_FILE_FILTER = new FileFilter() {
      
      @Override
      public boolean accept( File f ) {
         return f.isDirectory() || IOUtil.hasExt( f, "txt" );
      }
      
      @Override
      public String getDescription() {
         return ".txt files";
      }
   };
  
   /**
    * Both clients are called from RunReportTask.doInBackground, not while the form is being built.
    */
   private final GroupDataClient groupDataClient = new GroupDataClient();
   private final ReportClient reportClient = new ReportClient();
   
   //GUI Variables
   private final JPanel northPanel = new JPanel( new FlowLayout() );
   private final JLabel msgLabel = new JLabel();
   private final JPanel centerPanel = new JPanel();
   private final JLabel languageLabel = new JLabel( "Alternate Language: " );
   private final TypedComboBox<NameValuePair> languageComboBox = new TypedComboBox<>();
   private final JLabel fileLabel = new JLabel("File Name: ");
   private final JTextField fileField = new JTextField();
   private final JButton browseButton = new JButton( "Browse" );
   private final JCheckBox cbIncludePersonalComments = new JCheckBox( "Include Personal Comments" );
   private final JPanel southPanel = new JPanel( new FlowLayout() );
   private final JButton createReportButton = new JButton( "Create Report" );
   private final JButton closeButton = new JButton( "Close" );

   /**
    * Static, so the path outlives a single dialog and prefills the next one. It is set after a
    * browse is approved and again after createReport validates a name. It is read to prefill
    * fileField and to pick the browse start directory.
    */
   private static final AtomicReference<String> LAST_FILE_REF = new AtomicReference<>();

   /**
    * Must be non-null by the time a report is created, because doInBackground iterates it and
    * streams it without a null check.
    */
   private final List<Integer> sectionIdList;   // List of selected section ids
   private final int instrumentId;
   private final ReportType reportType;
   private final DesignerData selectedDataType;
   private final NameValuePair currentLanguage;

   /** Construct the dialog */
   public TranslatorReportDialog( JFrame parentFrame, int instrumentId, ReportType reportType, DesignerData selectedDataType, List<Integer> sectionIdList, NameValuePair currentLanguage ) {
      // Parent frame is passed to the JDialog constructor, and DISPOSE_ON_CLOSE releases the
      // dialog when its window is closed.
      super( parentFrame );
      setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
      this.instrumentId = instrumentId;
      this.reportType = reportType;
      this.selectedDataType = selectedDataType;
      this.sectionIdList = sectionIdList;
      this.currentLanguage = currentLanguage;
      // Any failure while building the form is logged rather than thrown, so the dialog object is
      // still returned to the caller.
      try {
         guiInit();
      } catch( Exception ex ) {
         GUI.log( ex );
      }
   }

   /** Component initialization */
   private void guiInit() {
      setTitle( "Report Generator..." );
      Container contentPane = getContentPane();
      contentPane.setLayout( new BorderLayout() );
      // Fills the combo with the languages the user may access for this instrument, then
      // preselects the caller's current language.
      List<NameValuePair> languageList = LanguageStore.getUserAccessibleLanguageNapListForInstrument(instrumentId);
      languageComboBox.addAllItems( languageList );
      languageComboBox.setSelectedItem(currentLanguage);
      GUI.setAllSizes(languageComboBox, new Dimension(150, 21));

      // Text Field for the output file name
      GUI.setAllSizes( fileField, new Dimension( 150, 21 ) );
      // Prefills the last path used in this session. LAST_FILE_REF holds null until a path is set,
      // so the value goes through NVL.nvl.
      fileField.setText( NVL.nvl( LAST_FILE_REF.get() ) );
      
      //Create Report Button
      GUI.setAllSizes( createReportButton, new Dimension( 110, 25 ) );
      createReportButton.addActionListener( this );
      
      //North Panel
      GUI.setAllSizes( northPanel, new Dimension( 350, 50 ) );
       
      GUI.setAllSizes(browseButton, new Dimension(77, 25));
      browseButton.addActionListener(this);
      
      fileLabel.setText("Output File Name: ");
      
      GUI.setAllSizes( closeButton, new Dimension( 77, 25 ) );
      closeButton.addActionListener(this);
      
      // Uses HTML label text so the report name renders in bold inside the sentence.
      msgLabel.setText( "<html><head></head><body><br>Generate instrument level " +
              "<font style='font-weight:bold'>" + reportType.reportName + "</font>." + "</body></html>" );
      
      northPanel.add( msgLabel );
      centerPanel.setLayout( new GridBagLayout() );
      southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      southPanel.setAlignmentX( Component.LEFT_ALIGNMENT );
      southPanel.add(createReportButton);
      southPanel.add(closeButton);
      contentPane.add( centerPanel, BorderLayout.CENTER);
      contentPane.add( northPanel, BorderLayout.NORTH);
      contentPane.add(southPanel, BorderLayout.SOUTH );

      // Grid layout: row 0 holds the language label and combo, row 1 the file label, field and
      // Browse button, and row 3 the checkbox under the field column. Browse alone has a nonzero
      // weightx, so it takes the extra horizontal space.
      centerPanel.add( languageLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0
              , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets( 10, 2, 0, 0 ), 1, 8 ) );
      centerPanel.add( languageComboBox, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0
              , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets( 10, 1, 2, 0 ), 0, 8 ) );
      
      centerPanel.add( fileLabel, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0
              , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets( 10, 2, 0, 0 ), 0, 25) );
      centerPanel.add( fileField, new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0
              , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets( 10, 1, 0, 0 ), 0, 10) );
      centerPanel.add( browseButton, new GridBagConstraints( 2, 1, 1, 1, 0.8, 0.0
              , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets( 10, 1, 0, 2 ), 1, 6) );
      
      centerPanel.add( cbIncludePersonalComments, new GridBagConstraints( 1, 3, 1, 1, 0.0, 0.0
              , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 10, 0, 25, 0 ), 0, 10 ) );
      
      // The checkbox is shown only for the two comment report types. Elsewhere it stays hidden and
      // unselected, so createReport reads it as false.
      boolean isCommentReport = reportType == ReportType.ALT_COMMENT || reportType == ReportType.ALT_ASCII_COMMENT;
      cbIncludePersonalComments.setVisible( isCommentReport );

      // Sizes the dialog from the preferred sizes set above.
      pack();
   }

   //Actions
   public void actionPerformed( ActionEvent ae ) {
      try {
         // Matching is by label text, so changing a button's caption without its action command
         // would silently stop that button from working. Any exception from an action is shown to
         // the user rather than thrown.
         String command = ae.getActionCommand();
         if ( "Close".equals(command) ) {
            dispose(); 
         } else if ( "Create Report".equals(command) ) {
            createReport();
         } else if ( "Browse".equals( command ) ) {
            browseForSaveFileLocation();
         }
      } catch( Exception ex ) {
         GUI.notifyUser( ex );
      }
   }

   /**
    * Picks the chooser's start directory from the remembered path. For "/home/u/out/r.html",
    * lastIndexOf finds the final separator and the directory becomes "/home/u/out". With no
    * remembered path, or a path with no separator, it falls back to the user's home directory.
    */
   private void browseForSaveFileLocation() {
      String savedFileName = LAST_FILE_REF.get();
      File directoryName;
      int separatorIndex = savedFileName == null ? -1 : savedFileName.lastIndexOf( File.separatorChar );
      if ( separatorIndex >= 0 ) {
         directoryName = new File( savedFileName.substring( 0, separatorIndex ) );
      } else {
         directoryName = ClientConstantValues.USER_HOME_DIRECTORY;
      }
      // The chooser is shared, so its directory and filter are reset on every browse.
      final JFileChooser fc = MainFileChooser.getFileChooser();
      fc.setCurrentDirectory( directoryName );
      boolean htmlFlag = isHtmlReport();
      fc.setFileFilter( htmlFlag ? HTML_FILE_FILTER : TEXT_FILE_FILTER );
      if ( fc.showSaveDialog( TranslatorReportDialog.this ) == JFileChooser.APPROVE_OPTION ) {
         // add the report's file extension
         LAST_FILE_REF.set( IOUtil.ensureExt( fc.getSelectedFile().getPath(), htmlFlag ? "html" : "txt" ) );
         fileField.setText( LAST_FILE_REF.get() );
      }
   }

   /**
    * Only ALT_ASCII_COMMENT produces plain text; every other report type is treated as HTML.
    */
   private boolean isHtmlReport() {
      return reportType != ReportType.ALT_ASCII_COMMENT;
   }
   
   /** This method validates the input and starts
     * the alternate language report task.
     */
   private void createReport(){
      // Checks run in this order: empty name, extension, language, then overwrite. Each failure
      // notifies the user and returns without starting a task.
      String fileName = fileField.getText();
      NameValuePair selectedAltLanguage = languageComboBox.getSelectedItem();
      boolean enablePersonalComments = cbIncludePersonalComments.isSelected();
      final boolean isHtmlReport = isHtmlReport();
      if ( fileName.isEmpty() ) {
         GUI.notifyUser( "Please specify target file." );
         return;
      }
      String fileExtension = isHtmlReport ? ".html" : ".txt";
      // The extension test ignores case. For an HTML report, "Report.HTML" is kept, "report"
      // becomes "report.html", and "report.txt" becomes "report.txt.html". The corrected name is
      // written back into the field.
      if( ! StringUtil.toLower(fileName).endsWith(fileExtension) ){
         fileName += fileExtension;
         fileField.setText( fileName );
      }
      // Rejects having no selection and any language whose value is below 1.
      if ( selectedAltLanguage == null || selectedAltLanguage.getValue() < 1 ) {
         GUI.notifyUser( "Please check the alternate language." );
         return;
      }
      try {
         // Only a confirmed overwrite continues; No, Cancel or closing the prompt all return. An
         // exception from the file check or the prompt is reported and also aborts.
         if ( new File( fileName ).exists() && !GUI.confirm( fileName + " already exists. Overwrite?", this, JOptionPane.YES_NO_CANCEL_OPTION ) ) {
            return;
         }
      } catch ( Exception ex ) {
         GUI.notifyUser( ex, this );
         return;
      }
      // The path is remembered only after every check has passed.
      LAST_FILE_REF.set( fileName );
      // The buttons stay disabled until RunReportTask.done re-enables them. This blocks a second
      // report or a Close click while one is running.
      setButtonsEnabled( false );
      GuiTask.issueTask( this, true, new RunReportTask( new File( fileName ), selectedAltLanguage
            , enablePersonalComments, isHtmlReport ));
   
   }

   //Report Header
   private String getReportHeader( InstrumentData instrumentData, ReportType reportType, NameValuePair reportLanguageNvp ) {
      // Builds the document head and the body's title block. The HTML tag gets DIR="RTL" when the
      // language name equals "Arabic" in any case. The UTF-8 meta tag matches the encoding done
      // uses when writing the file.
      StringBuilder instrumentHeadSB = new StringBuilder();
      instrumentHeadSB.append( "<!doctype html public '-//W3C//DTD HTML 3.2//EN'>" ).append( LINEFEED );
      if ( reportLanguageNvp != null && reportLanguageNvp.getName().equalsIgnoreCase( "Arabic" ) ) {
         instrumentHeadSB.append( "<HTML DIR=\"RTL\">" );

      } else {
         instrumentHeadSB.append( "<HTML>" );
      }
      instrumentHeadSB.append( LINEFEED );
      instrumentHeadSB.append( "<HEAD>" ).append( LINEFEED );
      instrumentHeadSB.append( "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">" ).append( LINEFEED );
      instrumentHeadSB.append( "<TITLE>Questionnaire: " ).append( instrumentData.getCohortName() ).append( ": " ).append( instrumentData.getRoundName() ).append( ": " ).append( instrumentData.getInstrumentName() );
      instrumentHeadSB.append( "</TITLE>" ).append( LINEFEED );
      instrumentHeadSB.append( "<STYLE type='text/css' media='screen'>" ).append( LINEFEED )
              .append( ".qname {font-family: Helvetica; font-size: medium; color: blue; " )
              .append( "font-weight: bold; text-decoration: underline}" ).append( LINEFEED )
              .append( ".jump {font-size: smaller}" ).append( LINEFEED )
              .append( ".header {font-size: medium; font-weight: bold}" ).append( LINEFEED )
              .append( ".headerTitle {font-size: 14pt; font-weight: bold;color:#6092F7}" )
              .append( LINEFEED )
              .append( ".error {color: black; font-weight: bold}" ).append( LINEFEED )
              .append( "H4 {margin-top: 1px; margin-bottom: 1px}" ).append( LINEFEED )
              .append( "table.data { font-family: Arial,Verdana,sans-serif; font-size: 12px; border-spacing: 0px; margin-left: 16px;" )
              .append( "border-color: grey; width: 80%; }" ).append( LINEFEED )
              .append( "tr.dataCommentDetails td { background-color:white; border-style: solid; " )
              .append( "border-color: #d4d0c8; border-width: 0.50pt; padding: 2px 2px 2px 5px; vertical-align: middle; }" )
              .append( LINEFEED )
              .append( "tr.dataCommentText td { background-color: #F5F5F5; border-style: solid; border-color: #d4d0c8; " )
              .append( "border-width: 0.50px; padding: 2px 2px 2px 5px; vertical-align: middle; }" )
              .append( LINEFEED )
              ;
      instrumentHeadSB.append( "</STYLE>" ).append( LINEFEED );
      instrumentHeadSB.append( "</HEAD>" ).append( LINEFEED );
      instrumentHeadSB.append( "<BODY><TABLE width='100%'><TR><TD class='headerTitle'>" ).append( reportType.reportName ).append( "</td><TD class='header'>" );
      // The middle header cell reads "All Questions" for DESIGNER_QUEX and "On-Screen Questions"
      // for the four listed types. For any other type, ALT_ASCII_COMMENT included, it is left
      // empty.
      if ( reportType == ReportType.DESIGNER_QUEX ) {
         instrumentHeadSB.append( "All Questions" );
      }
      if ( reportType == ReportType.FULL_CONTENT_QUEX || reportType == ReportType.QTEXT_ONLY
              || reportType == ReportType.ALT_FULL_CONTENT_QUEX || reportType == ReportType.ALT_QUESTION) {
         instrumentHeadSB.append( "On-Screen Questions" );
      }
      instrumentHeadSB.append( "</TD><TD class='header' style='text-align:right;'>" );
      // Stamps the generation time as month/day/year with a 12-hour clock and an AM/PM marker. A
      // new formatter is made per call.
      instrumentHeadSB.append( new SimpleDateFormat( "MM/dd/yyyy hh:mm:ss a" ).format( new Date() ) );
      instrumentHeadSB.append( "</TD></TR></TABLE>" );

      instrumentHeadSB.append( "<TABLE><TR><TD class='header'>Cohort:</TD><TD>" );
      instrumentHeadSB.append( instrumentData.getCohortName() );
      instrumentHeadSB.append( "</TD></TR><TR><TD class='header'>Round:</TD><TD>" );
      instrumentHeadSB.append( instrumentData.getRoundName() );
      instrumentHeadSB.append( "</TD></TR><TR><TD class='header'>Instrument :</TD><TD>" );
      instrumentHeadSB.append( instrumentData.getInstrumentName() );
      // Adds a Language row unless no language is given or its value is 1. Either way, the TD
      // opened for the instrument name is closed by the next append.
      if(reportLanguageNvp != null && reportLanguageNvp.getValue() != 1){
         instrumentHeadSB.append( "</TD></TR><TR><TD class='header'>Language :</TD><TD>" );
         instrumentHeadSB.append( reportLanguageNvp.getName() );
      }

      // The FORM opened here is closed only by HTML_REPORT_TAIL in done.
      instrumentHeadSB.append( "</TD></TR></TABLE><FORM>" );
      instrumentHeadSB.append( LINEFEED );

      return instrumentHeadSB.toString();
   }

   /**
    * This method creates section string in BODY part
    * it contains the anchor names to jump to the section.
    *
    * @param sectionNvpList all available sections
    * @param selectedSectionIdList selected sections for which report has to be generated
    */
   private String getSectionStringReport( List<NameValuePair> sectionNvpList, List<Integer> selectedSectionIdList ) {
      // Returns an empty string for a null or empty section list, so no empty list markup is
      // emitted. When selectedSectionIdList is null or empty, every section is listed. With
      // sections A(3) and B(5) and selection [5], only B appears. A null entry gets id 0 and an
      // empty name. The raw name is used both as the link text and as the link target.
      StringBuilder sectionSB = new StringBuilder();
      if ( sectionNvpList == null || sectionNvpList.isEmpty() ) {
         return "";
      }
      sectionSB.append( "<br><ol>" );
      for ( NameValuePair sectionNvp : sectionNvpList ) {
         int sectionId = sectionNvp == null ? 0 : sectionNvp.getValue();
         boolean includeSection = true;
         if ( selectedSectionIdList != null && ! selectedSectionIdList.isEmpty() ) { // Don't add sections which are not selected
            includeSection = selectedSectionIdList.contains( (sectionId) );
         }
         if ( includeSection ) {
            String sectionName = sectionNvp == null ? "" : sectionNvp.getName();
            sectionSB.append( "<li><h4>" );
            sectionSB.append( "<a href=\"#" );
            sectionSB.append( sectionName );
            sectionSB.append( "\">" );
            sectionSB.append( sectionName );
            sectionSB.append( "</a>" );
            sectionSB.append( "</h4></li>" );
            sectionSB.append( LINEFEED );
         }
      }
      sectionSB.append( "</ol><br>" );
      return sectionSB.toString();
   }

   /**
    * All three buttons are toggled together, so the dialog is either fully usable or fully locked
    * while a task runs.
    */
   private void setButtonsEnabled( final boolean enabledFlag ) {
      createReportButton.setEnabled( enabledFlag );
      closeButton.setEnabled( enabledFlag );
      browseButton.setEnabled( enabledFlag );
   }

   /**
    * Lombok generates a constructor over the four final fields in declaration order, and
    * createReport passes its arguments in that same order.
    */
   @RequiredArgsConstructor
   private class RunReportTask extends GuiTask<List<String>> {

      private final File reportFile;
      private final NameValuePair altLanguageNvp;
      private final boolean enablePersonalComments;
      private final boolean isHtmlReport;

      @Override
      protected List<String> doInBackground() throws Exception {
         List<String> reportStringList = new ArrayList<>();
         InstrumentData instrumentData = InstrumentStore.getInstrumentData( instrumentId );
         if( isHtmlReport ){
             reportStringList.add( getReportHeader( instrumentData, reportType, altLanguageNvp ) );
         }
         // ALT_UPDATE_QTEXT gets a section index but falls through to the single combined request
         // below.
         if( reportType == ReportType.ALT_QUESTION || reportType == ReportType.ALT_FULL_CONTENT_QUEX  || reportType == ReportType.ALT_UPDATE_QTEXT){
            List<NameValuePair> sectionNvpList = groupDataClient.getDesignerObjectNvpList(instrumentId, DesignerData.SECTION_FOLDER, 0);
            reportStringList.add( getSectionStringReport( sectionNvpList, sectionIdList ) );
         }
         ReportArgs reportArgs = new ReportArgs();
         reportArgs.instrumentId = instrumentId;
         reportArgs.reportType = reportType;
         reportArgs.language = altLanguageNvp;
         reportArgs.selectedDataType = selectedDataType;
         if ( enablePersonalComments ) {
            reportArgs.setFlag( ReportFlags.INCLUDE_TRANSLATOR_PERSONAL_COMMENTS );
         }
         if( isHtmlReport ){
            reportArgs.setFlag( ReportFlags.HTML );
         }
         // These two types request one report per selected section. The same ReportArgs is reused
         // with its id array replaced each pass, so the parts follow sectionIdList order. Null or
         // whitespace-only results are dropped.
         if( reportType == ReportType.ALT_QUESTION || reportType == ReportType.ALT_FULL_CONTENT_QUEX ){
            for( int sectionId : sectionIdList ){
               reportArgs.selectedIdArray = new int[]{sectionId};
               String sectionReportString = reportClient.getAltReport(reportArgs);
               if ( ! StringUtil.isNullOrWs(sectionReportString) ) {
                  reportStringList.add(sectionReportString);
               }
            }
         }
         else {
            // Every other type sends all selected ids in one request. An empty list yields an
            // empty id array.
            reportArgs.selectedIdArray = sectionIdList.stream().mapToInt( Integer::intValue ).toArray();
            String reportString = reportClient.getAltReport( reportArgs );
            if (! StringUtil.isNullOrWs(reportString)) {
               reportStringList.add( reportString );
            }
         }
         return reportStringList;
      }

      @Override
      protected TaskMessage done( TaskResult<List<String>> result ) {
         // Re-enabled whether or not the report succeeds, so the user can retry or close the dialog.
         setButtonsEnabled( true );
         if ( ! result.success() ) {
            return super.done( result );
         }
         try {
            // Parent folders are created first. The parts are then written in list order through a
            // UTF-8 writer, followed by the tail for HTML reports. The try-with-resources block
            // closes all three streams. Any exception while writing comes back as a TaskMessage.
            IOUtil.createParentFolders( reportFile );
            try (OutputStream fileOut = new FileOutputStream( reportFile );
                    Writer outWriter = new OutputStreamWriter( fileOut, StandardCharsets.UTF_8 );
                    Writer fileWriter = new BufferedWriter( outWriter ) ) {
               for ( String reportPart : result.value() ) {
                  fileWriter.write(reportPart);
               }
               if( isHtmlReport ){
                  fileWriter.write(HTML_REPORT_TAIL);
               }
               fileWriter.flush();
            }
         } catch ( Exception ex ) {
            return new TaskMessage( ex );
         }
         // Opening the file is offered only after the write has succeeded.
         if ( GUI.confirm( "Results have been saved to " + reportFile + ". Do you want to view them now?",
               "Finished", TranslatorReportDialog.this, JOptionPane.YES_NO_OPTION ) ) {
            DesktopProxy.open( reportFile );
         }
         // NO_MESSAGE signals that the user has already been told the outcome.
         return NO_MESSAGE;
      }
   }
}
