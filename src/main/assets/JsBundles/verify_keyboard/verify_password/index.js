// The pay password page: the security keyboard takes six digits, whose encrypted result goes to the
// native page through notifyCaller; the close button ends the page through doClose (code 1).
class VerifyPasswordPage extends View {
    constructor() {
        super();
        this.style = {width: '100%', height: '100%', backgroundColor: '#FFFFFF'};
        const params = __PAY_PARAMS;

        const close = new Text();
        close.text = '取消';
        close.addEventListener('tap', () => this.doClose(1, '', {}));
        this.appendChild(close);

        const title = new Text();
        title.text = '请输入支付密码';
        this.appendChild(title);

        let digits = 0;
        const keyboard = new DDPSecurityKeyBoard();
        keyboard.style = {width: '100%', height: 256};
        keyboard.setClientSource('2');
        keyboard.setCallback(() => {
            digits++;
            if (digits === 6) {
                const info = JSON.parse(keyboard.getCompleteResult());
                info.token = params.token;
                this.notifyCaller({code: 2, message: '', info: info});
            }
        }, () => {
            digits = Math.max(0, digits - 1);
        }, () => {
        }, (scene, message) => {
            this.notifyCaller({code: 3, message: message, info: {scene: scene}});
        });
        this.appendChild(keyboard);
    }
}

Hummer.render(new VerifyPasswordPage());
