/*
 * Builds two registration forms and shows the registered one when the stored seed is zero,
 * otherwise the unregistered one with the seed as serial and a field for the code. Each edit of
 * the field is compared with a code derived from the seed; a match resets the store and switches
 * to the registered form, and Back returns to the menu.
 */
package knight;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

/**
 * 注册界面
 */
public class RegistrationScreen implements ItemStateListener, CommandListener {

    public Form registeredForm;
    public Form unregisteredForm;
    private Main game;                   //游戏主类
    private TextField codeField;         //注册码
    private SaveStore serialInfo;        //注册信息
    private Command backCommand = new Command("Back", Command.SCREEN, 1);

    public RegistrationScreen(Main g) {
        game = g;
        serialInfo = new SaveStore();           //读取设置
        registeredForm = new Form("注册软件");
        registeredForm.append("本软件已经注册");
        registeredForm.append("严重感谢您的支持!希望您能继续支持本作者作品.如果您现在刚刚完成注册,请退出本游戏重新启动,以保证设置生效.");
        registeredForm.setCommandListener(this);
        registeredForm.addCommand(backCommand);
        unregisteredForm = new Form("注册软件");
        unregisteredForm.append("软件未注册,可试玩第一关.请按提示步骤进行注册.");
        unregisteredForm.append("序列号:" + serialInfo.seed);
        codeField = new TextField("请输入注册码", "", 10, TextField.ANY);
        unregisteredForm.append(codeField);
        unregisteredForm.append("注册方法(三个步骤):");
        unregisteredForm.append("第一步:将人民币5元汇至工商银行,帐号:0000000000000000000,户名:张三");
        unregisteredForm.append("第二步:将汇款人姓名及序列号发送至手机:00000000000或QQ:0000000");
        unregisteredForm.append("第三步:将收到的注册码输入提示框,完成注册");
        unregisteredForm.append("提示:用户提示汇款后5分钟内即可核实,随即发送注册码.请遵守游戏规则,如发现有欺诈行为,将记录黑名单终生不予注册任何作品");
        unregisteredForm.setItemStateListener(this);
        unregisteredForm.setCommandListener(this);
        unregisteredForm.addCommand(backCommand);
        // A zero seed is the registered marker; any other value is shown as the serial number the
        // user must send.
        if (serialInfo.seed == 0) {
            game.display.setCurrent(registeredForm);           //已注册则显示注册信息
        } else {
            game.display.setCurrent(unregisteredForm);         //未注册则显示注册界面
        }
    }


    public void commandAction(Command com, Displayable d) {
        if (com == backCommand) {
            game.showMenu();
        }
    }


    public void itemStateChanged(Item inputActiveCode) {
        ((TextField) inputActiveCode).setLabel("注册码与序列号不符，请重新输入");
        String activecode = "" + computeActivationCode(serialInfo.seed);
        if (codeField.getString().equals(activecode)) {
            serialInfo.resetStore();
            game.display.setCurrent(registeredForm);
        }
        codeField.setString("");
    }

    private int computeActivationCode(int s) {
        // The seed is multiplied in int arithmetic and the absolute value taken; a seed of 1 gives
        // 2226353.
        long fogn = s * 2226353;
        if (fogn < 0) fogn = -fogn;
        return (int) fogn;
    }
}
